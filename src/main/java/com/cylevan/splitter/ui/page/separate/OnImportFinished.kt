/*
 * Import-finished callback that starts a coroutine in the given scope to save the result on the IO
 * dispatcher and navigate back.
 */
package com.cylevan.splitter.ui.page.separate

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.database.ProjectModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 导入完成回调：在 CoroutineScope.launch 里保存结果并返回
internal class OnImportFinished(
  private val coroutineScope: CoroutineScope,
  private val newProject: MutableState<ProjectModel>
) : Function1<ProjectModel?, Unit> {
  override operator fun invoke(resProject: ProjectModel?) {
    // Returns at once; the save runs later inside coroutineScope.
    coroutineScope.launch {
      SaveImportedProjectLauncher(resProject, newProject).run()
    }
  }
}
