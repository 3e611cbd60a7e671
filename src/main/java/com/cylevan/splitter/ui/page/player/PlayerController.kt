/*
 * Draws the player's row of five tap targets, in order: pitch, back five seconds, play or pause,
 * forward five seconds, and speed. Playback state comes from three LiveData values on the
 * ProjectViewModel: the selected project, whether it is playing, and the count-in flag. The two
 * seek buttons pass the project's trackList and a millisecond target to seekTo. The centre button
 * either calls togglePlay or asks for the count-in dialog. The pitch and speed buttons only call
 * the lambdas the caller supplies, so the caller decides what those open.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.ProjectViewModel

/**
 * Takes only the two dialog callbacks as parameters; every other input is read from the view model
 * obtained inside the function.
 */
@Composable
fun PlayerController(
    showMusicPitchModel: () -> Unit,
    showMusicSpeedModel: () -> Unit
) {
    val viewModel = ProjectViewModel.getInstance()
    // Until the LiveData emits, a blank ProjectModel() stands in, so the seek buttons work with
    // its trackList and duration rather than with null.
    val selProject by viewModel.selProject.observeAsState(ProjectModel())
    val isPlaying by viewModel.isPlaying.observeAsState(false)
    // When true, a tap on play while stopped opens the count-in dialog instead of starting
    // playback.
    val countIn by viewModel.countIn.observeAsState(false)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(130.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The 19dp top padding places the buttons inside the fixed 130dp outer row, which is
        // top-aligned.
        Row(
            modifier = Modifier.padding(top = 19.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 음정 조정
            Box(
                modifier = Modifier
                    .padding(end = 30.dp)
                    .size(40.dp)
                    .composed {
                        // click without ripple
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { showMusicPitchModel() }
                    }
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.hashtag,
                    modifier = Modifier.align(Alignment.Center),
                    size = 12.sp,
                    color = CustomTheme.colors.eleventh
                )
            }
            // -5초
            Row(
                modifier = Modifier
                    .padding(end = 15.dp)
                    .size(60.dp, 44.dp)
                    .composed {
                        // Inside composed, remember gives each button its own interaction source,
                        // and indication = null suppresses the ripple as on the pitch button.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Assumes current already holds the playhead in milliseconds; the !!
                            // assertion throws if it is still null at tap time.
                            val ms = viewModel.current.value!!
                            // Backward seeking clamps at zero. With ms 12000 the target is 7000,
                            // and with ms 3200 it is 0 rather than -1800.
                            viewModel.seekTo(
                                selProject.trackList, (if (ms > 5000) ms - 5000 else 0)
                            )
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                FaIcon(
                    faIcon = FaSolidIcon.arrowLeftFromLine,
                    modifier = Modifier.padding(end = 5.dp),
                    size = 12.sp,
                    color = CustomTheme.colors.eleventh
                )
                // The "5S" label is placed after the arrow here, while the forward button puts it
                // before, so the two read as mirror images.
                CommonText(
                    text = "5S", fontSize = 12.sp,
                    color = CustomTheme.colors.eleventh
                )
            }
            // 플레이 또는 일시정지
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .background(
                        CustomTheme.colors.twelfth,
                        RoundedCornerShape(64.dp / 2)
                    )
                    .composed {
                        // The click lambda reads isPlaying, countIn and selProject through their
                        // State delegates, so it sees the values current at the moment of the tap.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Three cases apply. If playing, it toggles to pause. If stopped with
                            // count-in off, it toggles to start. If stopped with count-in on, it
                            // only signals the count-in dialog and leaves starting to that flow.
                            if (isPlaying || !countIn)
                                // togglePlay receives the whole trackList so the view model acts
                                // on every track of the selected project.
                                viewModel.togglePlay(selProject.trackList)
                            else
                                viewModel.showCountInModel.postValue(true)
                        }
                    }
            ) {
                // The glyph shows the action a tap will take, pause while playing and play while
                // stopped; only the play glyph gets the 2dp x offset.
                FaIcon(
                    faIcon = if (isPlaying) FaSolidIcon.pause else FaSolidIcon.play,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(x = if (isPlaying) 0.dp else 2.dp),
                    size = 18.sp,
                    color = CustomTheme.colors.fourteenth
                )
            }
            // 5초
            Row(
                modifier = Modifier
                    .padding(start = 15.dp)
                    .size(60.dp, 44.dp)
                    .composed {
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Positions are in milliseconds and duration is in seconds, hence the
                            // ×1000. Forward seeking stops at the end: with duration 200 and ms
                            // 197000 it seeks to 200000, not 202000.
                            val ms = viewModel.current.value!!
                            // Because the comparison is strict, a target exactly at the end also
                            // resolves to duration * 1000, giving the same value either way.
                            viewModel.seekTo(
                                selProject.trackList, (
                                        if (ms + 5000 < selProject.duration * 1000)
                                            ms + 5000
                                        else selProject.duration * 1000
                                        )
                            )
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CommonText(
                    text = "5S", fontSize = 12.sp,
                    color = CustomTheme.colors.eleventh
                )
                FaIcon(
                    faIcon = FaSolidIcon.arrowRightFromLine,
                    modifier = Modifier.padding(start = 5.dp),
                    size = 12.sp,
                    color = CustomTheme.colors.eleventh
                )
            }
            // 재생 속도 조정
            Box(
                modifier = Modifier
                    .padding(start = 30.dp)
                    .size(40.dp)
                    .composed {
                        // Like the pitch button, this one only forwards the tap to its parameter
                        // lambda and does not touch the view model.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { showMusicSpeedModel() }
                    }
            ) {
                // The icon uses the same 12sp size and eleventh colour as the other side buttons,
                // and only the centre play glyph differs.
                FaIcon(
                    faIcon = FaSolidIcon.triangleInstrument,
                    modifier = Modifier.align(Alignment.Center),
                    size = 12.sp,
                    color = CustomTheme.colors.eleventh
                )
            }
        }
    }
}
