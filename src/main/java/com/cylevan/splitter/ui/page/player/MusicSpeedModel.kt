/*
 * Shows a sheet that edits the selected project's playback speed, count-in flag and metronome
 * settings. Local slider and switch state is seeded from the project observed on the shared
 * ProjectViewModel and is re-seeded whenever that project changes. Each speed or metronome edit
 * writes to the view model and then calls update on the project, while the count-in switch reads
 * and writes the view model's countIn value directly.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonBottomSheetModal
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.ProjectViewModel

/**
 * Bottom sheet holding the speed slider; its visibility follows the show state passed in.
 * The slider's steps -3..3 are speeds 0.7x..1.3x; the count-in and metronome switches sit below it.
 */
@Composable
fun MusicSpeedModel(show: MutableState<Boolean>, showPurchaseModal: MutableState<Boolean>) {
    val projectViewModel = ProjectViewModel.getInstance()
    val selProject by projectViewModel.selProject.observeAsState(ProjectModel())
    val countIn by projectViewModel.countIn.observeAsState(false)
    // Maps speed to a slider step as round((speed − 1) × 10), so a speed of 1.2 gives step 2.
    // Keying remember on selProject resets the step when another project is selected.
    var speedStep by remember(selProject) { mutableStateOf(Math.round((selProject.speed - 1) * 10).toFloat()) }
    var metronome by remember(selProject) { mutableStateOf(selProject.metronome == 1) }
    var metronomeVolume by remember(selProject) { mutableStateOf(selProject.metronomeVolume.toFloat()) }
    // Copies both metronome fields onto the project, passes it to setMetronome, then calls update
    // on it. The switch and the volume slider share this, so every change saves both values
    // together.
    val saveMetronome = {
        selProject.metronome = if (metronome) 1 else 0
        selProject.metronomeVolume = metronomeVolume.toInt()
        projectViewModel.setMetronome(selProject)
        selProject.update()
    }
    CommonBottomSheetModal(show = show, background = CustomTheme.colors.thirteenth) {
        Column(Modifier.padding(20.dp)) {
            // Shows 1 + step / 10 to one decimal place, so step −3 prints " 0.7x".
            CommonText(text = stringResource(R.string.music_speed) + String.format(" %.1fx", 1 + speedStep / 10))
            CommonSlider(-3f, 3f, 1f, value = speedStep, onFillColor = CustomTheme.colors.fifth) {
                speedStep = it
                // Reverses the mapping used when seeding the step, so step 3 becomes 1.3. update
                // is called on the project after setSpeed.
                projectViewModel.setSpeed(1 + it / 10)
                selProject.update()
            }
            // Count-in lives only in the view model's countIn and is not written to selProject
            // here.
            SwitchRow(stringResource(R.string.count_in), countIn) { projectViewModel.countIn.value = it }
            SwitchRow(stringResource(R.string.metronome), metronome) {
                // Local state is set first because saveMetronome reads metronome when it runs.
                metronome = it
                saveMetronome()
            }
            CommonText(text = stringResource(R.string.metronome_vol))
            CommonSlider(0f, 100f, 1f, value = metronomeVolume, onFillColor = CustomTheme.colors.fifth) {
                // Volume moves in whole steps from 0 to 100 and is stored as
                // metronomeVolume.toInt().
                metronomeVolume = it
                saveMetronome()
            }
        }
    }
}

/**
 * Puts the label on the left and the switch on the right across the full width. The caller owns
 * the checked value and must change it in onChange, or the switch will not move.
 */
@Composable
private fun SwitchRow(text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CommonText(text = text)
        Switch(checked, onChange, colors = SwitchDefaults.colors(checkedThumbColor = CustomTheme.colors.fifth))
    }
}
