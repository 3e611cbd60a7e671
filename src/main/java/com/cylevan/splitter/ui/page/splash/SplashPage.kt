/*
 * Shows a splash screen with an icon and a progress bar, then swaps the bar for a start button
 * that leaves for the home route. Once, after the first composition, an effect sets the slow
 * animation's target to 1 and checks the shared ads view model. If an interstitial or rewarded ad
 * is already held at that moment, it flips adReadyLanded and moves to a short 500 ms animation
 * that targets nextProcess instead. The single animated value drives both the bar's progress and
 * the moment the button replaces it.
 */
package com.cylevan.splitter.ui.page.splash

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonButton
import com.cylevan.splitter.ui.components.CommonPagePadding
import com.cylevan.splitter.ui.components.innerShadow
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.ui.theme.SplitterTheme
import com.cylevan.splitter.viewModel.AdsViewModel
import com.cylevan.splitter.viewModel.AppViewModel
import kotlinx.coroutines.launch

@Composable
fun SplashPage() {
    // Kept so the back handler can cast it to an Activity and finish it.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Shared instance; this page only reads its two ad fields at launch and clears them in the
    // back handler.
    val adsViewModel = AdsViewModel.getInstance()
    // Target of the slow 12-second animation; it starts at 0 and is set to 1 once by the launch
    // effect.
    var process by remember { mutableStateOf(0f) }
    // Target of the 500 ms animation, used only after adReadyLanded turns true.
    var nextProcess by remember { mutableStateOf(0f) }
    var adReadyLanded by remember { mutableStateOf(false) }

    // Declared suspend, so it can only be called from a coroutine; the button launches it in the
    // remembered scope.
    suspend fun next() {
        AppViewModel.instance.navReplace("splash","home")
    }

    /**
     * 返回时清理广告并关闭页面（当前未启用）
     */
    BackHandler(enabled = false) {
        adsViewModel.mInterstitialAd = null
        adsViewModel.mRewardedAd = null
        (context as Activity).finish()
    }

    /**
     * 启动进度动画，广告已就绪时加快完成
     */
    LaunchedEffect(key1 = Unit, block = {
        coroutineScope.launch {
            process = 1f
            // The ad check happens only once, because the effect is keyed on Unit, so an ad that
            // finishes loading later never speeds up the bar.
            if (adsViewModel.mInterstitialAd != null || adsViewModel.mRewardedAd != null) {
                // Both flags change in the same step, so the fast branch is first composed with
                // nextProcess already at 1.
                adReadyLanded = true
                nextProcess = 1f
            }
        }
    })

    /**
     * 如果 开屏广告没有加载到，
     * 执行动画的起点为 0f
     * 如果 开屏广告加载到了，
     * 当广告读取完毕，动画会设置为进度随着广告读取的 nextProcess 实时更新
     */
    val animatedProgress = if (adReadyLanded) {
        animateFloatAsState(
            targetValue = nextProcess,
            animationSpec = tween(
                durationMillis = 500,
                delayMillis = 0,
                easing = LinearEasing
            )
        )
    } else {
        // Chosen while no ad was found at launch, including the very first composition before the
        // effect runs.
        animateFloatAsState(
            targetValue = process,
            animationSpec = tween(
                durationMillis = 12000,
                delayMillis = 0,
                easing = LinearEasing
            )
        )
    }
    // While the slow animation is in charge, nextProcess copies its current value on every
    // recomposition, so it holds the progress already shown.
    if (!adReadyLanded) {
        nextProcess = animatedProgress.value
    }

    CommonPagePadding {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 80.dp)
        ) {
            Image(
                painter = painterResource(id = R.mipmap.splash_icon),
                contentDescription = "splash icon",
                modifier = Modifier.width(80.dp),
                contentScale = ContentScale.FillWidth
            )
            // The exact comparison holds because the tween ends on its target of 1f; until then
            // the progress bar is shown instead of the button.
            if (animatedProgress.value == 1f) {
                CommonButton(
                    onClick = {
                        coroutineScope.launch {
                            // Navigation runs only on a tap, so the page waits on the start button
                            // even after the bar is full.
                            next()
                        }
                    },
                    shape = RoundedCornerShape(25.dp),
                    modifier = Modifier
                        .padding(top = 80.dp)
                        .width(295.dp)
                        .height(50.dp)
                        .innerShadow(
                            color = CustomTheme.colors.seventh,
                            cornersRadius = 16.dp,
                            spread = 1.dp
                        ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = CustomTheme.colors.fifth,
                        contentColor = CustomTheme.colors.primary,
                        disabledBackgroundColor = CustomTheme.colors.fifth.copy(alpha = 0.3f),
                        disabledContentColor = CustomTheme.colors.primary.copy(alpha = 0.3f)
                    ),
                ) {
                    StartButtonText()
                }
            } else {
                LinearProgressIndicator(
                    progress = animatedProgress.value,
                    modifier = Modifier.padding(top = 40.dp, bottom = 86.dp),
                    color = CustomTheme.colors.fifth,
                    backgroundColor = CustomTheme.colors.fifteenth
                )
            }
        }
    }
}

/**
 * Fixed portrait size for the preview; the page still reads the shared ads view model when its
 * launch effect runs.
 */
@Preview(device = "spec:width=448dp,height=998dp,dpi=440,orientation=portrait")
@Composable
fun SplashPagePreview() {
    SplitterTheme {
        SplashPage()
    }
}
