/*
 * Runs SaveImportedProjectAction inside the IO context, so its database update and navBack call
 * both happen there.
 */
package com.cylevan.splitter.ui.page.separate

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.database.ProjectModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveImportedProjectLauncher(
  private val resProject: ProjectModel?,
  private val newProject: MutableState<ProjectModel>
) {
  // OnImportFinished 的协程体：在 IO 线程中保存导入结果
  suspend fun run() {
    withContext(Dispatchers.IO) {
      SaveImportedProjectAction(resProject, newProject).run()
    }
  }
}
