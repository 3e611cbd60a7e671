package com.cylevan.splitter.ui.page.separate

import android.content.Context

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.utils.ImportModel

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds all page state only to hand it on to runImport; isCanceled is a shared AtomicBoolean
 * rather than a Boolean, so a flag set elsewhere can reach the running import.
 */
internal class ImportTask(
  private val newProject: MutableState<ProjectModel>,
  private val importItem: ImportItem?,
  private val isCanceled: AtomicBoolean,
  private val titleState: MutableState<String>,
  private val artistState: MutableState<String>,
  private val process: MutableState<Float>,
  private val processStr: MutableState<String>,
  private val loadStr: MutableState<String>,
  private val previewCoverFile: MutableState<File?>,
  private val context: Context,
  private val previewCoverHttps: MutableState<String>,
  private val showBackground: MutableState<Boolean>,
  private val importModel: MutableState<ImportModel>,
  private val coroutineScope: CoroutineScope
) {
  // 导入任务的主体：在 IO 线程中执行导入
  suspend fun run() {
    // Suspends the caller until runImport finishes on the IO dispatcher.
    withContext(Dispatchers.IO) {
      runImport(newProject, importItem, isCanceled, titleState, artistState, process, processStr, loadStr, previewCoverFile, context, previewCoverHttps, showBackground, importModel, coroutineScope)
    }
  }
}
