/*
 * Flips a track's mute flag, mirrors it into UI state, reapplies the track's volume through the
 * view model, and saves the track on the IO dispatcher in the given scope.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.runtime.MutableState
import com.cylevan.splitter.database.TrackModel
import com.cylevan.splitter.viewModel.ProjectViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ToggleTrackMuteAction(
    private val track: TrackModel,
    private val mute: MutableState<Boolean>,
    private val projectViewModel: ProjectViewModel,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // 0 becomes 1, and any other value, for example 2, becomes 0.
        track.mute = if (track.mute == 0) 1 else 0
            mute.value = track.mute == 1
            projectViewModel.setVolume(track, track.volume.toFloat())
            // launch returns at once, so the save runs after the state and volume updates without
            // blocking the caller.
            coroutineScope.launch {
                withContext(Dispatchers.IO) {
                    track.update()
                }
            }
    }
}
