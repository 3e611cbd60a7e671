/*
 * Stores the chosen demo song in the shared AppViewModel as a "demo" import, then opens the
 * stem-count selector and closes the current view. The import item is set first, so it is already
 * present when the selector appears.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.runtime.MutableState
import com.cylevan.splitter.models.ImportItem
import com.cylevan.splitter.viewModel.AppViewModel

internal class UseDemoSongAction(
    private val item: DemoSong,
    private val showStemNumSelector: MutableState<Boolean>,
    private val show: MutableState<Boolean>
) {
    operator fun invoke() {
        AppViewModel.instance.importItem =
            ImportItem(
                type = "demo",
                songItem = item
            )
        showStemNumSelector.value = true
        show.value = false
    }
}
