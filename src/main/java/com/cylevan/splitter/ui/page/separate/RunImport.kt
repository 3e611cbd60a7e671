package com.cylevan.splitter.ui.page.separate

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.utils.FileUtils
import com.cylevan.splitter.utils.ImportModel
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.json.JSONObject

private val splitTexts = listOf(R.string.ai_progress_desc_2, R.string.ai_progress_desc_3,
    R.string.ai_progress_desc_4, R.string.ai_progress_desc_5, R.string.ai_progress_desc_6)

/**
 * The separate page's import: brings the source into the project folder (downloaded for a "url"
 * or "demo" item, moved for a "file", kept for a project split again), saves the project as
 * importing, then lets ImportModel upload, split and download. It is not cancelled with the
 * page, so it goes on after "split in background"; the page's scope is then gone and the
 * project is saved here instead of through OnImportFinished. A failure leaves the message on the
 * page and the project as importing (resumed at the next start).
 */
suspend fun runImport(
    newProject: MutableState<ProjectModel>,
    importItem: ImportItem?,
    isCanceled: AtomicBoolean,
    titleState: MutableState<String>,
    artistState: MutableState<String>,
    process: MutableState<Float>,
    processStr: MutableState<String>,
    loadStr: MutableState<String>,
    previewCoverFile: MutableState<File?>,
    context: Context,
    previewCoverHttps: MutableState<String>,
    showBackground: MutableState<Boolean>,
    importModel: MutableState<ImportModel>,
    coroutineScope: CoroutineScope
): Unit = withContext(NonCancellable) {
    val item = importItem ?: return@withContext
    val project = newProject.value
    val dir = project.getProjectDir()
    val song = item.songItem
    var source = item.file
    ProjectViewModel.getInstance().imports[project.id] = importModel.value

    if (item.project == null) {
        titleState.value = song?.name ?: item.file?.nameWithoutExtension ?: ""
        artistState.value = song?.artist ?: ""
        val url = song?.url ?: item.url
        if (url != null) {
            FileUtils.saveRemoteToTempFile(url, TempFileSaveProgress(process, processStr, context)) { source = it }
            source?.let { if (titleState.value.isEmpty()) titleState.value = it.nameWithoutExtension }
        }
        if (!song?.cover.isNullOrEmpty()) {
            previewCoverHttps.value = song!!.cover
            FileUtils.saveRemoteToTempFile(song.cover, CoverSaveProgress(process, processStr, context)) { cover ->
                val file = File(dir, "cover." + cover?.extension)
                if (cover != null && cover.renameTo(file)) {
                    project.coverPath = file.path
                    previewCoverFile.value = file
                }
            }
        }
    } else {
        titleState.value = project.name
        artistState.value = project.artist
        previewCoverFile.value = project.coverFile
    }
    val origin = source?.let { saveOrigin(dir, it) }
    if (isCanceled.get()) return@withContext
    if (origin == null) {
        processStr.value = context.getString(R.string.import_failure)
        return@withContext
    }
    project.originPath = origin.path
    project.name = titleState.value
    project.artist = artistState.value
    project.importStatus = 1
    project.importData = JSONObject().put("stemNum", item.stemNum).toString()
    if (item.project == null) project.insert() else project.update()
    showBackground.value = true

    val fake = lazy { fakeHandle(context, process, processStr) }
    val updater = lazy { ProgressUpdater(fake.value, loadStr, process, processStr, context) }
    val res = importModel.value.run(
        context, project,
        onUpload = {
            process.value = 0.2f + 0.1f * it
            processStr.value = context.getString(R.string.ai_progress_desc_1)
        },
        onSplit = {
            fake.value
            processStr.value = context.getString(R.string.analysis_is_in_progress)
            loadStr.value = context.getString(splitTexts[minOf(it / 5, splitTexts.size - 1)])
        },
        onProgress = { progress, stemId -> updater.value(progress, stemId) }
    )
    if (fake.isInitialized()) fake.value.interrupt()
    if (isCanceled.get()) return@withContext
    if (res == null) {
        processStr.value = context.getString(R.string.analysis_failed_please_reimport)
        loadStr.value = importModel.value.failMsg
    } else if (coroutineScope.isActive) {
        OnImportFinished(coroutineScope, newProject)(res)
    } else {
        res.importStatus = 0
        res.importData = ""
        res.update()
    }
}

/** Leaves the separate page; the import goes on and home shows the project as importing. */
suspend fun splitInBackground() {
    AppViewModel.instance.navBack()
}
