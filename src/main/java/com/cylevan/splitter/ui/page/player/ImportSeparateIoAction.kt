/*
 * Sends the selected project back into separation. On the IO dispatcher it stores an ImportItem
 * built from the project's origin file and stops playback if it is running. It then resets the
 * project's tracks, navigates back and pushes the separate route.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.runtime.State
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImportSeparateIoAction(
    private val selProject: State<ProjectModel>,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val projectViewModel = ProjectViewModel.getInstance()
            val appViewModel = AppViewModel.instance
            appViewModel.importItem = ImportItem("file", File(selProject.value.originPath), null, null,
                selProject.value, 5)

            // A null playing state counts as not playing, so togglePlay is called only while
            // playback is reported as active.
            if ((projectViewModel.isPlaying.value ?: false)) {
                projectViewModel.togglePlay(selProject.value.trackList)
            }

            projectViewModel.reset(selProject.value.trackList)
            appViewModel.navBack()
            appViewModel.navPush("separate")
        }
    }
}
