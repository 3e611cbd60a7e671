/*
 * Builds the player screen from the project selected in ProjectViewModel and the current position
 * it publishes. The sheet flags live here and are handed to the parts that open them. The chord
 * list is parsed from the project's beat info file once per project. The video box, count-in
 * overlay and sheets come after the main column in one Box, which stacks later children above
 * earlier ones. When its four beats end, the count-in starts playback itself through togglePlay.
 */
package com.cylevan.splitter.ui.page.player

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.models.Chord
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.PurchaseModal
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.utils.CommonUtils
import com.cylevan.splitter.viewModel.ProjectViewModel
import java.io.File
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * The "player" route: the selected project's header, chords, progress, tracks and transport, with
 * the video box for a video source, the speed and pitch sheets, the count-in and the purchase
 * sheet. Leaving the page stops and resets playback.
 */
@Composable
fun PlayerPage() {
    val projectViewModel = ProjectViewModel.getInstance()
    // A blank ProjectModel stands in until the LiveData has a value.
    val selProject by projectViewModel.selProject.observeAsState(ProjectModel())
    val current by projectViewModel.current.observeAsState(0)
    val showPurchaseModal = remember { mutableStateOf(false) }
    val showMusicSpeedModel = remember { mutableStateOf(false) }
    val showMusicPitchModel = remember { mutableStateOf(false) }
    // Recomputed when the selected project changes. It starts visible when the project's origin
    // path is a video.
    val showVideo = remember(selProject) { mutableStateOf(CommonUtils.checkIsVideo(selProject.originPath)) }
    // The beat/chord info holds chords: [{chordTime (s), chordName}].
    val chordList = remember(selProject) {
        // An empty path gives no chords. Otherwise the file is read and parsed once for each
        // selected project.
        if (selProject.beatInfoPath.isEmpty()) listOf()
        else JSONObject(File(selProject.beatInfoPath).readText()).getJSONArray("chords").let { a ->
            List(a.length()) { Chord(a.getJSONObject(it).getDouble("chordTime").toFloat(), a.getJSONObject(it).getString("chordName")) }
        }
    }
    // On leaving, the selection is read from the LiveData at that moment rather than from this
    // composition, and a null track list is reset as an empty list.
    DisposableEffect(Unit) {
        onDispose {
            projectViewModel.reset(projectViewModel.selProject.value?.trackList ?: listOf())
            projectViewModel.resetVideo()
        }
    }

    // A Box measures each part from zero, so the video box keeps its own size over the page.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().background(CustomTheme.colors.forth)) {
            PlayerHeader(showPurchaseModal)
            PlayerChords(chordList, current, showPurchaseModal)
            PlayProgress(selProject, current)
            // Takes whatever height is left after the other parts of the column.
            PlayerTracks(Modifier.weight(1f), showPurchaseModal)
            // The first callback opens the pitch sheet and the second opens the speed sheet.
            PlayerController({ showMusicPitchModel.value = true }, { showMusicSpeedModel.value = true })
        }
        VideoBox(showVideo)
        CountIn(selProject)
        MusicSpeedModel(showMusicSpeedModel, showPurchaseModal)
        MusicPitchModel(showMusicPitchModel, selProject)
        PurchaseModal(showPurchaseModal)
    }
}

/** Pitch sheet: -12..12 semitones from the project's original key. */
@Composable
private fun MusicPitchModel(show: MutableState<Boolean>, selProject: ProjectModel) {
    // The slider's offset in semitones, reset to 0 when another project is selected.
    var key by remember(selProject) { mutableStateOf(0f) }
    CommonBottomSheetModal(show = show, background = CustomTheme.colors.thirteenth) {
        Column(Modifier.padding(20.dp)) {
            // A sign is added only for positive values: 3 reads "+3", -2 reads "-2" and 0 reads
            // "0".
            CommonText(text = stringResource(R.string.music_pitch) + " " + (if (key > 0) "+" else "") + key.toInt())
            CommonSlider(-12f, 12f, 1f, value = key, onFillColor = CustomTheme.colors.fifth) {
                key = it
                // CommonSlider snaps to whole steps of 1 from -12, so toInt drops nothing.
                ProjectViewModel.getInstance().setPitch(it.toInt())
            }
            CommonText(
                text = stringResource(R.string.original_key) + ": " + selProject.key,
                modifier = Modifier.padding(top = 10.dp),
                color = CustomTheme.colors.eleventh
            )
        }
    }
}

/** With count-in on, play first counts four beats (a beep each) at the project's tempo, then starts. */
@Composable
private fun CountIn(selProject: ProjectModel) {
    val projectViewModel = ProjectViewModel.getInstance()
    val show by projectViewModel.showCountInModel.observeAsState(false)
    var beat by remember { mutableStateOf(0) }
    if (show) {
        // Keyed on Unit inside the if, so each time show turns true the effect enters the
        // composition anew and counts from 1. If show turns false first, the effect is cancelled.
        LaunchedEffect(Unit) {
            // Plays on the music stream at volume 100. The generator is released after the last
            // beat.
            val tone = ToneGenerator(AudioManager.STREAM_MUSIC, 100)
            for (i in 1..4) {
                beat = i
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 50)
                // Each beat lasts 60000 / (bpm × speed) ms: 120 bpm at speed 1 waits 500 ms, and
                // at speed 0.5 it waits 1000 ms.
                delay((60000 / (selProject.bpm * selProject.speed)).toLong())
            }
            tone.release()
            // The flag is cleared, removing the overlay, before playback is toggled with the
            // project's tracks.
            projectViewModel.showCountInModel.value = false
            projectViewModel.togglePlay(selProject.trackList)
        }
        // A translucent dark layer over the whole page, with the current beat number centred.
        Box(Modifier.fillMaxSize().background(Color(0x99000000)), contentAlignment = Alignment.Center) {
            CommonText(text = "$beat", fontSize = 80.sp)
        }
    }
}
