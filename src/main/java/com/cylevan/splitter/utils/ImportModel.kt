package com.cylevan.splitter.utils

import android.content.Context
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.database.TrackModel
import com.cylevan.splitter.utils.network.AiProcessBody
import com.cylevan.splitter.utils.network.AiQueryBody
import com.cylevan.splitter.utils.network.CommonBody
import com.cylevan.splitter.utils.network.CommonResponse
import com.cylevan.splitter.utils.network.ErrorBody
import com.cylevan.splitter.viewModel.ApiViewModel
import com.cylevan.splitter.viewModel.CommonCallback
import com.cylevan.splitter.viewModel.ProgressRequestBody
import com.cylevan.splitter.viewModel.StoreViewModel
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * One import of a project's source: upload to cloud storage, split on the app's server, download
 * the stems and the chord/beat info into the project folder, then fill the project and its tracks.
 * The project keeps its progress: importStatus 1 = source saved, still to upload and split;
 * 2 = the split job (jobId in importData) runs on the server. importData also holds the stemNum.
 */
class ImportModel {
    @Volatile
    private var cancelled = false
    @Volatile
    private var call: Call<*>? = null
    private val service = ApiViewModel.getInstance().service
    private val store = StoreViewModel.getInstance()

    /** Why the last run failed (the server's message), or "". */
    var failMsg = ""

    fun cancel() {
        cancelled = true
        call?.cancel()
    }

    /**
     * Runs the import from where the project's importStatus says; returns the filled project, or
     * null when it failed or was cancelled. onUpload gets 0..1, onSplit the count of polls so far,
     * onProgress (0.7..1, stemId 0..5) before each download.
     */
    suspend fun run(
        context: Context,
        project: ProjectModel,
        onUpload: (Float) -> Unit = {},
        onSplit: (Int) -> Unit = {},
        onProgress: (Float, Int) -> Unit = { _, _ -> }
    ): ProjectModel? {
        val data = JSONObject(project.importData)
        if (project.importStatus == 1) {
            if (!token() || cancelled) return null
            val origin = File(project.originPath)
            val fileKey = CommonUtils.getFileMD5(origin) + "." + origin.extension
            val exists = execute(service.existGoogleStorage(headers(),
                "https://storage.googleapis.com/storage/v1/b/${store.bucket}/o/${URLEncoder.encode(fileKey, "UTF-8")}"))
                ?: return null
            if (!exists.isSuccessful) {
                if (exists.code() != 404) return fail(exists)
                val body = ProgressRequestBody(origin)
                val progress = body.getProgressSubject().subscribe { onUpload(it.uploaded.toFloat() / it.length) }
                val uploaded = execute(service.uploadGoogleStorage(headers(),
                    "https://storage.googleapis.com/upload/storage/v1/b/${store.bucket}/o?uploadType=media&name=$fileKey", body))
                progress.dispose()
                if (uploaded == null) return null
                if (!uploaded.isSuccessful) return fail(uploaded)
            }
            val job = request(service.getAiProcess(AiProcessBody(fileKey = fileKey, stemNum = data.getInt("stemNum"))))
            if (!job.success || job.data == null || cancelled) return fail(job)
            project.importStatus = 2
            project.importData = data.put("jobId", job.data).toString()
            project.update()
        }

        var polls = 0
        var result: AiQueryBody? = null
        while (result == null) {
            onSplit(polls++)
            val query = request(service.getAiQuery(data.getString("jobId")))
            // code 1: still running
            if (!query.success || cancelled || (query.data == null && query.code != 1)) return fail(query)
            result = query.data ?: run { delay(1000); null }
        }

        // a 2-stem split gives vocals and the accompaniment, which goes in the "other" track
        if (result.other == null) result.other = result.accompaniment
        if (!token()) return null
        val dir = project.getProjectDir()
        val stems = listOf("VOCAL" to result.vocals, "BASS" to result.bass, "PIANO" to result.piano,
            "DRUM" to result.drums, "OTHERS" to result.other)
        val tracks = stems.mapIndexed { i, (type, url) ->
            var path = ""
            if (url != null) {
                onProgress(0.7f + 0.05f * i, i)
                val file = File(dir, url.substringAfterLast('/'))
                if (!download(url, file)) return null
                path = file.path
            }
            TrackModel(type = type, srcPath = path, projectId = project.id)
        }
        onProgress(0.95f, 5)
        val beatInfo = File(dir, "beatInfo.json")
        if (!download(result.chordInfo, beatInfo)) return null

        val info = JSONObject(beatInfo.readText())
        project.bpm = info.getJSONArray("tempo")[0].toString().toDouble().toInt()
        project.key = info.getString("key")
        val duration = info.getDouble("duration")
        project.duration = duration.toInt()
        project.beatInfoPath = beatInfo.path
        val beats = info.getJSONArray("beats").let { a -> List(a.length()) { a.getDouble(it) } }
        val beatMusic = File(dir, "beatMusic.m4a")
        if (CommonUtils.getBeatInfoFile(context.assets, beats, duration, beatMusic)) {
            project.beatMusicPath = beatMusic.path
        }
        if (cancelled) return null
        // a new split replaces the tracks of an earlier one
        project.tracks.forEach { it.delete() }
        tracks.forEach { it.insert() }
        project.trackList = project.tracks
        return project
    }

    /** Gets a storage token unless the kept one is still valid. */
    private suspend fun token(): Boolean {
        if (store.tokenValue.isNotEmpty() && store.expirationTime > System.currentTimeMillis()) return true
        val res = request(service.getGoogleStorageInfo())
        val info = res.data
        if (info == null) {
            fail(res)
            return false
        }
        store.updateGoogleStorageInfo(info)
        return true
    }

    private fun headers() = mapOf("Authorization" to "Bearer ${store.tokenValue}")

    private fun download(url: String, file: File): Boolean {
        val res = execute(service.downloadGoogleStorage(headers(), url)) ?: return false
        if (!res.isSuccessful) {
            fail(res)
            return false
        }
        return try {
            res.body()!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            !cancelled
        } catch (e: IOException) {
            failMsg = e.toString()
            false
        }
    }

    private suspend fun <T> request(c: Call<CommonBody<T>>): CommonResponse<T> =
        suspendCancellableCoroutine { cont ->
            call = c
            c.enqueue(CommonCallback { cont.resume(it) })
        }

    private fun execute(c: Call<ResponseBody>): Response<ResponseBody>? {
        call = c
        return try {
            c.execute()
        } catch (e: IOException) {
            failMsg = e.toString()
            null
        }
    }

    private fun fail(res: CommonResponse<*>): ProjectModel? {
        failMsg = res.msg
        return null
    }

    private fun fail(res: Response<ResponseBody>): ProjectModel? {
        val error = res.errorBody()?.string() ?: ""
        failMsg = try {
            Gson().fromJson(error, ErrorBody::class.java).msg
        } catch (e: Exception) {
            error
        }
        return null
    }
}
