/*
 * Cancels an import in a fixed order: stop importModel, raise the shared isCanceled flag, delete
 * newProject, then navigate back.
 */
package com.cylevan.splitter.ui.page.separate

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.utils.ImportModel
import com.cylevan.splitter.viewModel.AppViewModel

import java.util.concurrent.atomic.AtomicBoolean

internal class CancelImportTask(
  private val importModel: MutableState<ImportModel>,
  private val isCanceled: AtomicBoolean,
  private val newProject: MutableState<ProjectModel>
) {
  // 取消导入：停止 importModel，标记 isCanceled=true，删除 newProject 后返回上一页
  suspend fun run() {
    // Reads importModel.value at call time, so the model stopped is the one the state holds now.
    importModel.value.cancel()
    isCanceled.set(true)
    newProject.value.delete()
    AppViewModel.instance.navBack()
  }
}
