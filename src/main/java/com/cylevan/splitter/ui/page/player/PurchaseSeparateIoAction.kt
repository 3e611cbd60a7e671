/*
 * Gates separation of the selected project on a purchase flag. Without a purchase it closes the
 * split dialog and opens the upgrade-or-ads dialog. With one it stores an ImportItem from the
 * origin file, stops active playback, resets the tracks, navigates back and pushes the separate
 * route. Everything runs on the IO dispatcher, including the dialog state writes.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.viewModel.AppViewModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PurchaseSeparateIoAction(
    private val selProject: State<ProjectModel>,
    private val showSplitDialog: MutableState<Boolean>,
    private val showUpgradeProOrAdsDialog: MutableState<Boolean>,
    private val isPurchase: State<Boolean>,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Without a purchase the upgrade dialog replaces the split dialog
            if (!isPurchase.value) {
                showSplitDialog.value = false
                showUpgradeProOrAdsDialog.value = true
            } else {
                val projectViewModel = ProjectViewModel.getInstance()
                val appViewModel = AppViewModel.instance
                appViewModel.importItem = ImportItem("file", File(selProject.value.originPath), null, null,
                    selProject.value, 5)

                // A null isPlaying is treated as false, so togglePlay is skipped unless playback
                // is active.
                if ((projectViewModel.isPlaying.value ?: false)) {
                    projectViewModel.togglePlay(selProject.value.trackList)
                }

                projectViewModel.reset(selProject.value.trackList)
                appViewModel.navBack()
                appViewModel.navPush("separate")
            }
        }
    }
}
