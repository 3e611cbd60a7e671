/*
 * Runs the cancel-import steps on the IO dispatcher; the caller suspends until the model is
 * stopped, the project deleted and navigation back requested.
 */
package com.cylevan.splitter.ui.page.separate

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.utils.ImportModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.concurrent.atomic.AtomicBoolean

internal class CancelImportLauncher(
  private val importModel: MutableState<ImportModel>,
  private val isCanceled: AtomicBoolean,
  private val newProject: MutableState<ProjectModel>
) {
  // 在 IO 线程中执行取消导入
  suspend fun run() {
    withContext(Dispatchers.IO) {
      // Builds a fresh task per call over the same shared states.
      CancelImportTask(importModel, isCanceled, newProject).run()
    }
  }
}
