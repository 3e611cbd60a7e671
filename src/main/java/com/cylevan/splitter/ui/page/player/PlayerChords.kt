/*
 * Shows a horizontally scrolling strip of chord names, one 70 dp cell per chord, and keeps the
 * chord sounding at the current playback time centred over a fixed marker bar. The row is padded
 * on each side by half the screen width less one cell, so scrolling to index times 70 dp puts that
 * cell's centre at the screen's centre. Locked cells open a dialog when tapped. Its upgrade choice
 * sets the caller's purchase-modal state, and its ad choice sets a local flag that is remembered
 * only while this composable stays in composition.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.models.Chord
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.components.borderSide
import com.cylevan.splitter.ui.components.dialog.UpgradeProOrAdsDialog
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.viewModel.StoreViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun PlayerChords(
    chordList: List<Chord>,
    current: Int,
    showPurchaseModal: MutableState<Boolean>
) {
    // Last chord whose start (seconds, times 1000) is at or before current (milliseconds), so this
    // is the chord that sounds. With chords at 0, 2 and 4 s and current 2500, it is 1. It is -1 for
    // an empty list or before the first chord.
    val activeIndex = chordList.indexOfLast { it.chordTime * 1000 <= current }

    // Pixels per dp, because the scroll state takes its target in pixels while the cell width is
    // in dp.
    val density = LocalDensity.current.density
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp
    // With a 360 dp screen this is (360 - 70) / 2 = 145 dp, so at scroll 0 the first cell's centre
    // sits at 145 + 35 = 180 dp, the screen's centre. Integer division drops the half dp on odd
    // widths.
    val padding = (screenWidth - 70) / 2

    val scrollState = rememberScrollState()
    // Reads false until the purchase LiveData emits, so chords past 60 seconds start out locked.
    val isPurchase = StoreViewModel.getInstance().isPurchase.observeAsState(false)
    val isAds = remember {
        mutableStateOf(false)
    }
    val showUpgradeProOrAdsDialog = remember {
        mutableStateOf(false)
    }


    // Re-runs only when the active chord changes. For index 3 at density 2.0 it scrolls to 3 * 70
    // * 2 = 420 px, which brings cell 3 under the marker. At -1 it leaves the scroll where it is.
    LaunchedEffect(activeIndex) {
        withContext(Dispatchers.IO) {
            if (activeIndex != -1) {
                scrollState.animateScrollTo((activeIndex * 70 * density).toInt())
            }
        }
    }

    Box {
        Row(
            Modifier
                .borderSide("bottom", 0.33f, CustomTheme.colors.sixth)
                .fillMaxWidth()
                .height(60.dp)
                .horizontalScroll(scrollState)
                .padding(horizontal = padding.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            chordList.forEachIndexed { index, chord ->
                // Chords after the first 60 seconds stay locked until purchased or unlocked by an ad
                val showChordName = if (chord.chordTime <= 60){
                    chord.chordName
                }else {
                    if (!isPurchase.value && !isAds.value){
                        "🔐"
                    } else {
                        chord.chordName
                    }
                }

                // The 70 dp width must match the 70 used in the padding and scroll maths, or the
                // active chord drifts off the marker.
                Box(
                    Modifier
                        .size(70.dp, 60.dp)
                        .composed {
                            // Built inside composed so each cell remembers its own interaction
                            // source. A null indication means the tap shows no ripple.
                            val clickSource = remember { MutableInteractionSource() }
                            clickable(
                                interactionSource = clickSource,
                                indication = null
                            ) {
                                // The lock is found by comparing the shown text with the lock
                                // symbol, so taps on unlocked chords do nothing.
                                if (showChordName == "🔐"){
                                    showUpgradeProOrAdsDialog.value=true
                                }
                            }
                        }
                ) {

                    // The active chord is fully opaque, the next two fade to 0.7 and 0.5, and all
                    // others, including past chords, drop to 0.1. Before the first chord,
                    // activeIndex is -1, so cell 0 gets 0.7 and cell 1 gets 0.5.
                    val alpha = animateFloatAsState(
                        targetValue =
                        if (activeIndex == index) 1F
                        else if (activeIndex + 1 == index) 0.7F
                        else if (activeIndex + 2 == index) 0.5F
                        else 0.1F,
                        animationSpec = tween(200, easing = LinearEasing)
                    )

                    val fontSize = animateFloatAsState(
                        targetValue =
                        if (activeIndex == index) 20F
                        else 16F,
                        animationSpec = tween(200, easing = LinearEasing)
                    )

                    // The weight animates as an int between 400 and 700, so FontWeight receives
                    // the in-between values during the 200 ms tween.
                    val fontWeight = animateIntAsState(
                        targetValue =
                        if (activeIndex == index) 700
                        else 400,
                        animationSpec = tween(200, easing = LinearEasing)
                    )

                    CommonText(
                        text = showChordName,
                        Modifier
                            .align(Alignment.Center)
                            .alpha(alpha.value),
                        fontSize = fontSize.value.sp,
                        fontWeight = FontWeight(fontWeight.value)
                    )
                }
            }
        }
        // Drawn in the outer Box and not in the scrolling Row, so the marker stays fixed at the
        // bottom centre while chords slide under it.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .size(70.dp, 4.dp)
                .background(
                    CustomTheme.colors.primary,
                    RoundedCornerShape(3.dp)
                )
        )
    }

    // Every cell reads the same ad flag, so watching an ad once unlocks all locked chords
    // together.
    if (showUpgradeProOrAdsDialog.value){
        UpgradeProOrAdsDialog(
            proFeature = stringResource(id = R.string.pro_feature_1),
            onUpgrade = {
                showPurchaseModal.value = true
            },
            onCancel = {
                showUpgradeProOrAdsDialog.value = false
            },
            onWatchAds = {
                isAds.value = true
                showUpgradeProOrAdsDialog.value = false
            }
        )
    }
}
