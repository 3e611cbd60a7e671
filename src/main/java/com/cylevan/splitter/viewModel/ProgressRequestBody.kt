/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and publishes upload progress on a
 * PublishSubject that callers reach through getProgressSubject. The length is the file size, and
 * the type is a video or audio wildcard depending on CommonUtils.checkIsVideo. Each writeTo call
 * is counted, and progress is emitted only after the first ignoreFirstNumberOfWriteToCalls passes,
 * so earlier writes of the same body stay silent.
 */
package com.cylevan.splitter.viewModel

import com.cylevan.splitter.utils.CommonUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody @JvmOverloads constructor(private val mFile: File, private val ignoreFirstNumberOfWriteToCalls: Int = 0) : RequestBody() {
    /**
     * Counts every writeTo call on this instance and is never reset.
     */
    private var numWriteToCalls = 0
    private var contentType = if(CommonUtils.checkIsVideo(mFile.path)) "video/*" else "audio/*"

    private val progressSubject = PublishSubject.create<UploadProgress>()

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    fun getProgressSubject(): Observable<UploadProgress> {
        return progressSubject
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    override fun contentType(): MediaType? {
        return contentType.toMediaTypeOrNull()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        numWriteToCalls++

        var uploaded: Long = 0
        val length = mFile.length()

        var lastProgressPercentUpdate = 0.0f

        var read: Int
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        FileInputStream(mFile).use { input ->
            read = input.read(buffer)
            while (read != -1) {
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
                read = input.read(buffer)

                // emit progress only once the ignored write passes are over
                if (numWriteToCalls > ignoreFirstNumberOfWriteToCalls) {
                    // Example: 2048 of 10000 bytes gives 20.48 percent.
                    val progress = uploaded.toFloat() / length * 100f
                    val change = progress - lastProgressPercentUpdate
                    // Emits only after a gain of more than one point since the last event, or at
                    // exactly 100, so a 10000-byte file emits about once per 2048-byte chunk.
                    if (change > 1 || progress == 100f) {
                        progressSubject.onNext(UploadProgress(uploaded, length))
                        lastProgressPercentUpdate = progress
                    }
                }
            }
        }
    }
}
