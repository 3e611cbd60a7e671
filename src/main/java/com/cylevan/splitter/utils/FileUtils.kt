package com.cylevan.splitter.utils

import android.content.Context
import android.net.Uri
import com.cylevan.splitter.viewModel.ApiViewModel
import com.cylevan.splitter.viewModel.AppViewModel
import java.io.File
import java.io.IOException

object FileUtils {
    fun copyAssets(context: Context, assetPath: String, target: File) {
        target.parentFile?.mkdirs()
        context.assets.open(assetPath).use { input -> target.outputStream().use { input.copyTo(it) } }
    }

    fun deleteRecursive(file: File) {
        file.deleteRecursively()
    }

    /** Deletes everything inside dir, and dir itself when deleteDir is true. */
    fun deleteTempDirRecursive(dir: File, deleteDir: Boolean) {
        dir.listFiles()?.forEach { deleteRecursive(it) }
        if (deleteDir) dir.delete()
    }

    /**
     * Downloads url through the app's client into the cache dir, in a file named after the url's
     * file, on the calling thread; progress gets (bytes so far, length); completion gets the file,
     * or null on failure.
     */
    fun saveRemoteToTempFile(url: String, progress: (Long, Long) -> Unit = { _, _ -> }, completion: (File?) -> Unit) {
        ApiViewModel.getInstance().downloadFileWithUrl(url) { body ->
            if (body == null) return@downloadFileWithUrl completion(null)
            val file = File(AppViewModel.instance.cacheDir, Uri.parse(url).lastPathSegment ?: "temp")
            try {
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var read = input.read(buffer)
                        while (read >= 0) {
                            output.write(buffer, 0, read)
                            done += read
                            progress(done, body.contentLength())
                            read = input.read(buffer)
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return@downloadFileWithUrl completion(null)
            }
            completion(file)
        }
    }
}
