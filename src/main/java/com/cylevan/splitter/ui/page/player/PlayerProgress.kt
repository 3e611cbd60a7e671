/*
 * Draws the playback position bar, with elapsed and total time labels above a draggable slider.
 * The slider's value comes only from current, so the thumb moves only when the caller passes a new
 * current. Dragging sends the position to seekTo on the shared view model along with the project's
 * track list.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.krottv.compose.sliders.SliderValueHorizontal
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.borderSide
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.utils.CommonUtils
import com.cylevan.splitter.viewModel.ProjectViewModel

@Composable
fun PlayProgress(selProject: ProjectModel, current: Int) {
    val projectViewModel = ProjectViewModel.getInstance()
    // The project's duration is scaled by 1000 to match the unit of current. A duration of 180
    // gives 180000, which sets both the total-time label and the slider's upper bound.
    val duration = selProject.duration * 1000
    // The bottom border is drawn at 0.33 thickness, and the fixed 80dp height keeps the bar the
    // same size for any time text.
    Column(
        modifier = Modifier.borderSide("bottom", 0.33f, CustomTheme.colors.sixth)
            .height(80.dp)
            .padding(horizontal = 10.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 9.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            CommonText(
                text = CommonUtils.formatTime(current),
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                color = CustomTheme.colors.eleventh
            )
            CommonText(
                text = CommonUtils.formatTime(duration),
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
                color = CustomTheme.colors.eleventh
            )
        }
        // Seeks on every drag change and truncates the float, so 1234.7 seeks to 1234. The empty
        // valueText and valueTextShape lambdas draw no value bubble.
        SliderValueHorizontal(
            value = current.toFloat(),
            onValueChange = {
                projectViewModel.seekTo(selProject.trackList, it.toInt())
            },
            valueRange = 0f..duration.toFloat(),
            thumbSize = DpSize(9.dp, 9.dp),
            valueText = {},
            valueTextShape = {}
        )
    }
}
