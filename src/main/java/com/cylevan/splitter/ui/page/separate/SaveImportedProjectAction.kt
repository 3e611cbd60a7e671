/*
 * Stores a finished import in newProject, resets its import fields, persists it and navigates
 * back; a null result only navigates back.
 */
package com.cylevan.splitter.ui.page.separate

import android.util.Log

import androidx.compose.runtime.MutableState

import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.utils.FirebaseUtils
import com.cylevan.splitter.viewModel.AppViewModel

internal class SaveImportedProjectAction(
  private val resProject: ProjectModel?,
  private val newProject: MutableState<ProjectModel>
) {
  // 把 import 成功的 ProjectModel 塞进 newProject，重置导入状态字段并保存后返回上一页
  suspend fun run() {
    if (resProject == null) {
      AppViewModel.instance.navBack()
      return
    }
    // newProject is set before update, so the state holds the same object that is then reset and
    // saved.
    newProject.value = resProject
    resProject.importStatus = 0
    resProject.importData = ""
    resProject.update()
    FirebaseUtils.report("导入成功")
    AppViewModel.instance.navBack()

    Log.d("splitterEnd", "end")
  }
}
