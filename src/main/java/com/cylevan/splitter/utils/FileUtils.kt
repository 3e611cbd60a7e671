package com.cylevan.splitter.utils

import android.content.Context
import java.io.File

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
}
