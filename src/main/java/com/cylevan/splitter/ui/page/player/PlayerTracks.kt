/*
 * Renders a project's separated audio tracks as volume rows and drives the dialogs that lead to
 * splitting a project into them. PlayerTracks observes the selected project and the purchase
 * status from the shared view-model singletons, places one TrackItem per track, and owns the flags
 * for the split and upgrade dialogs. Each TrackItem gets the split-dialog flag, so a tap in a row
 * can raise the dialog that PlayerTracks shows. A volume change goes straight into the track model
 * and ProjectViewModel, while the write through track.update() waits for a one-second pause.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.composed
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.krottv.compose.sliders.SliderValueHorizontal
import com.cylevan.splitter.R
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.database.TrackModel
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.dialog.TextDialog
import com.cylevan.splitter.ui.components.dialog.UpgradeProOrAdsDialog
import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.ProjectViewModel
import com.cylevan.splitter.viewModel.StoreViewModel
import kotlinx.coroutines.launch

/**
 * Parent of the track rows. The caller's showPurchaseModal flag is set only when the user picks
 * Upgrade in the upgrade dialog.
 */
@Composable
fun PlayerTracks(modifier: Modifier = Modifier, showPurchaseModal: MutableState<Boolean>) {
    // Until the LiveData delivers a value, a default ProjectModel() is observed.
    val selProject by ProjectViewModel.getInstance().selProject.observeAsState(
        initial = ProjectModel()
    )
    val showSplitDialog = remember {
        mutableStateOf(false)
    }
    val coroutineScope = rememberCoroutineScope()
    val showUpgradeProOrAdsDialog = remember {
        mutableStateOf(false)
    }
    val isPurchase by StoreViewModel.getInstance().isPurchase.observeAsState(initial = false)

    // Rows appear only when the list holds exactly five tracks. With any other count, no rows are
    // drawn, but the dialog checks below still run.
    if (selProject.trackList.size == 5) {
        Column(
            modifier = modifier.then(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows are not in list order: indices go 0, 4, 1, 2, 3, so the track at index 4 is
            // shown second.
            TrackItem(
                icon = "\uD83C\uDF99",
                title = stringResource(id = R.string.vocal_2),
                track = selProject.trackList[0],
                showSplitDialog = showSplitDialog
            )
            TrackItem(
                icon = "\uD83C\uDFBC",
                title = stringResource(id = R.string.others_2),
                track = selProject.trackList[4],
                showSplitDialog = showSplitDialog
            )
            TrackItem(
                icon = "\uD83C\uDFB8",
                title = stringResource(id = R.string.bass_2),
                track = selProject.trackList[1],
                showSplitDialog = showSplitDialog
            )
            TrackItem(
                icon = "\uD83C\uDFB9",
                title = stringResource(id = R.string.keyboard_2),
                track = selProject.trackList[2],
                showSplitDialog = showSplitDialog
            )
            TrackItem(
                icon = "\uD83E\uDD41",
                title = stringResource(id = R.string.drummer_2),
                track = selProject.trackList[3],
                showSplitDialog = showSplitDialog
            )
        }
    }
    // This flag is raised from inside a TrackItem. Closing the dialog is left to the dismiss
    // handler and to the action below.
    if (showSplitDialog.value) {
        TextDialog(
            title = stringResource(id = R.string.app_name),
            text = stringResource(id = R.string.separate_into_5_tracks),
            confirmTitle = stringResource(id = R.string.separate),
            dismissTitle = stringResource(id = R.string.cancel),
            onDismissButtonClick = {
                showSplitDialog.value = false
            },
            onConfirmationButtonClick = {
                coroutineScope.launch {
                    // selProject and isPurchase are wrapped in new, unremembered states on each
                    // tap, so the action works on their values at that moment. The two dialog
                    // flags are the real remembered states, so the action can change them.
                    PurchaseSeparateIoAction(
                        mutableStateOf(selProject),
                        showSplitDialog,
                        showUpgradeProOrAdsDialog,
                        mutableStateOf(isPurchase)
                    ).run()
                }
            }
        )
    }
    if (showUpgradeProOrAdsDialog.value) {
        // Upgrade only sets the parent's flag. Watch Ads closes this dialog first and then starts
        // the import action on a snapshot of the project.
        UpgradeProOrAdsDialog(
            proFeature = stringResource(id = R.string.pro_feature_3),
            onUpgrade = {
                showPurchaseModal.value = true
            },
            onCancel = {
                showUpgradeProOrAdsDialog.value = false
            },
            onWatchAds = {
                showUpgradeProOrAdsDialog.value = false
                coroutineScope.launch {
                    ImportSeparateIoAction(mutableStateOf(selProject)).run()
                }
            }
        )
    }
}

/**
 * One row: a tappable icon tile followed by a slider-like bar whose filled width shows the volume.
 * Rows without audio are striped and cannot be dragged.
 */
@Composable
fun TrackItem(
    icon: String,
    title: String,
    track: TrackModel,
    showSplitDialog: MutableState<Boolean>
) {
    val coroutineScope = rememberCoroutineScope()
    // Seeded once from track.volume on first composition. From then on the slider reads this
    // state, not the model.
    val volume = remember {
        mutableStateOf(track.volume.toFloat())
    }
    // A stored mute value of 1 means muted. Any other number counts as audible.
    val mute = remember {
        mutableStateOf(track.mute == 1)
    }
    // Keeps the pending save thread so the next slider change can cancel it.
    val saveThread = remember {
        mutableStateOf<Thread?>(null)
    }
    val projectViewModel = ProjectViewModel.getInstance()
    val trackEnable = (track.audioPath.isNotEmpty())
    // Disabled rows get repeating diagonal stripes. Each 10 px step along the diagonal starts with
    // a hard-edged white band covering its first 10% (0.1f), then the theme colour fills the rest.
    val modifier = if (!trackEnable)
        Modifier
            .background(
                brush = Brush.linearGradient(
                    colorStops = *arrayOf(
                        0.1f to Color.White,
                        0.1f to CustomTheme.colors.seventeenth
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(10f, 10f),
                    tileMode = TileMode.Repeated
                ), RoundedCornerShape(15.dp)
            )
    else
        Modifier
            .background(CustomTheme.colors.seventeenth, RoundedCornerShape(15.dp))


    // A muted row is dimmed to 30% opacity as a whole, the slider included.
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 5.dp)
            .alpha(if (mute.value) 0.3f else 1f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Shared by the icon tile and the overlay box below, so the overlay sits exactly over the
        // start of the bar.
        val size = 60f
        Column(
            modifier = Modifier
                .size(size.dp)
                .background(CustomTheme.colors.seventh, RoundedCornerShape(15.dp))
                .composed {
                    // Wrapped in composed so the remember call has a composition. indication =
                    // null removes the ripple.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The action object is built and then invoked at once, on every tap.
                        ToggleTrackMuteAction(track, mute, projectViewModel, coroutineScope)()
                    }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CommonText(text = icon, fontSize = 22.sp, lineHeight = 30.sp)
            CommonText(
                text = title, fontSize = 8.sp, modifier = Modifier
                    .padding(top = 3.dp),
                color = CustomTheme.colors.seventh, lineHeight = 9.sp
            )
        }
        // Taps anywhere on the bar that the inner clickable box does not cover land here.
        Box(
            modifier = Modifier.composed {
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Only tracks without audio ask to split; a tap on a track with audio does nothing.
                    SplitDialogAction(trackEnable, showSplitDialog)()
                }
            }, contentAlignment = Alignment.TopStart
        ) {
            // Example: dragging to 42.7 shows 42.7 here, stores 42 in track.volume (toInt
            // truncates), and passes 42.7f to setVolume.
            SliderValueHorizontal(
                value = volume.value,
                onValueChange = {
                    volume.value = it
                    track.volume = it.toInt()
                    projectViewModel.setVolume(track, it)
                    saveThread.value?.interrupt()
                    // Persist the volume only after one second without further changes
                    saveThread.value = Thread {
                        // Debounce example: changes at 0 ms, 300 ms and 800 ms each interrupt the
                        // sleeping thread before them, so only the last one saves, at about 1800
                        // ms. A thread that has already woken and reached update() still finishes
                        // its write.
                        try {
                            Thread.sleep(1000)
                            track.update()
                        } catch (e: InterruptedException) {
                            // A newer change took over the save
                        }
                    }
                    saveThread.value!!.start()
                },
                enabled = trackEnable,
                valueRange = 0f..100f,
                track = { modifierTrack, fraction, _, _, _ ->
                    Box(
                        modifier = Modifier
                            .height(60.dp)
                            .then(modifierTrack), contentAlignment = Alignment.TopStart
                    ) {
                        // Full-width background bar with a thin border. It is drawn first so the
                        // fill below covers its start.
                        Spacer(
                            modifier = Modifier
                                .background(
                                    CustomTheme.colors.sixteenth,
                                    RoundedCornerShape(15.dp)
                                )
                                .border(
                                    0.33.dp,
                                    CustomTheme.colors.ninth,
                                    RoundedCornerShape(15.dp)
                                )
                                .fillMaxHeight()
                                .then(modifierTrack)
                        )
                        // Fill width is the slider fraction over the 0 to 100 range, e.g. volume
                        // 42 fills 42%. Disabled rows use the striped modifier here.
                        Spacer(
                            modifier = modifier.then(
                                Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth(fraction)
                                    .then(modifierTrack)
                            )
                        )
                    }
                },
                thumb = { _, _, _, _, _ -> }
            )
            // Gives the icon area its own click handler that does nothing, so a tap there is taken
            // here rather than by the outer Box's split-dialog handler.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(size.dp)
                    .composed {
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { }
                    }
            ) {
                // Checks run in order, so a row without audio always shows the slash icon.
                // Otherwise 0 shows the muted icon, 30 shows the low icon, and 50 or more shows
                // the full icon.
                FaIcon(
                    faIcon = when {
                        !trackEnable -> FaSolidIcon.volumeSlash
                        volume.value == 0f -> FaSolidIcon.volumeXmark
                        volume.value < 50f -> FaSolidIcon.volumeLow
                        else -> FaSolidIcon.volume
                    },
                    size = 12.sp, modifier = Modifier.align(Alignment.Center),
                    color = CustomTheme.colors.eighteenth
                )
            }
        }
    }
}
