/*
 * Draws a home-screen promotional banner with a looping Lottie animation, offer text and a buy
 * button, and shows a countdown of an offer window that starts at appInstallTime. A LaunchedEffect
 * works out how much of a three-day window is left, fills a string state with it, and starts a
 * java.util.Timer that rewrites that string every second until the window runs out. The text
 * column reads the string to choose between the plain title and the title with the countdown. The
 * whole row and the button both call the same onClick.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme
import java.util.Timer
import java.util.TimerTask

@Composable
fun PurchaseBanner(modifier: Modifier = Modifier, appInstallTime: Long, onClick: () -> Unit) {
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.lf30_editor_lus4h5r3)
    )
    // Progress loops forever and is passed to LottieAnimation as a lambda, so it is read while
    // drawing rather than in this function's body.
    val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
    val remainTimeStr = remember {
        mutableStateOf("")
    }
    // Keyed on Unit, so this runs once each time the banner enters composition. The duration is
    // 259,200,000 ms and fits in an Int. If the install is already older than three days, no timer
    // starts and the string stays empty.
    LaunchedEffect(key1 = Unit, block = {
        val timer = Timer()
        val duration = 1000 * 60 * 60 * 24 * 3 // 3天
        val remainTime = duration - (System.currentTimeMillis() - appInstallTime)
        if (remainTime > 0) {
            // The timer's first tick comes one second later, so the string is filled here to avoid
            // an empty first second.
            remainTimeStr.value = formatTime(remainTime)
            timer.scheduleAtFixedRate(
                object : TimerTask() {
                    // Runs on the Timer's own thread and writes the Compose state from there.
                    override fun run() {
                        // Recompute the remaining offer time every tick and stop once it runs out
                        val remain = 1000 * 60 * 60 * 24 * 3 - (System.currentTimeMillis() - appInstallTime)
                        // Once remain reaches zero or less, the timer is cancelled and the last
                        // formatted value stays on screen.
                        if (remain > 0) {
                            remainTimeStr.value = formatTime(remain)
                        } else {
                            timer.cancel()
                        }
                    }
                },
                1000,
                1000
            )
        }
    })
    Row(
        modifier
            .padding(horizontal = 10.dp)
            .fillMaxWidth()
            .height(90.dp)
            .background(Color(0xFF28A745), RoundedCornerShape(13.dp))
            .padding(horizontal = 20.dp)
            .composed {
                // The click handler is built inside composed so the remembered
                // MutableInteractionSource lives with this modifier. With indication = null,
                // tapping the banner shows no ripple.
                Modifier.clickable(
                    remember { MutableInteractionSource() }, indication = null
                ) {
                    onClick()
                }
            }, verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(50.dp)
                .background(Color(0x4D000000), RoundedCornerShape(25.dp))
        ) {
            // A graphicsLayer scale of 2.1 draws the animation about 105 dp wide inside a 50 dp
            // box without changing its layout size, so it spills past the circular background.
            LottieAnimation(composition, { progress },
                modifier = Modifier
                    .size(50.dp)
                    .graphicsLayer {
                        scaleX = 2.1F
                        scaleY = 2.1F
                    })
        }
        Column(
            modifier = Modifier
                .padding(horizontal = 14.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            // An empty string means there is no running countdown, so only the offer title is
            // shown.
            if (remainTimeStr.value.isEmpty()) {
                CommonText(
                    text = stringResource(id = R.string.limited_time_offer),
                    fontSize = 29.sp,
                )
            } else {
                CommonText(
                    text = stringResource(id = R.string.limited_time_offer) + "(" + remainTimeStr.value + ")",
                    fontSize = 29.sp,
                )
            }

            CommonText(
                text = stringResource(id = R.string.upgrade_to_pro_desc),
                fontSize = 29.sp,
            )
        }
        val buttonColors = ButtonDefaults.buttonColors(
            backgroundColor = CustomTheme.colors.primary,
            contentColor = CustomTheme.colors.eighteenth,
            disabledBackgroundColor = CustomTheme.colors.primary.copy(alpha = 0.3f),
            disabledContentColor = CustomTheme.colors.eighteenth.copy(alpha = 0.3f)
        )
        // A tap on the button is handled by the button itself and calls the same onClick as the
        // row.
        Button(
            onClick = onClick,
            modifier = Modifier.height(30.dp),
            elevation = null,
            shape = RoundedCornerShape(8.dp),
            colors = buttonColors,
            contentPadding = PaddingValues(horizontal = 14.5.dp), // 可以按需调整
        ) {
            Text(
                text = stringResource(id = R.string.buy_now),
                fontSize = 14.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}

/**
 * Splits milliseconds into total hours, minutes and seconds, with no day part. For example,
 * 90,061,000 ms gives hour 25, minute 1501 − 1500 = 1 and second 90061 % 60 = 1, so the result is
 * "25:01:01". Under one hour the hours are dropped, so 59,000 ms gives "00:59". Minutes and
 * seconds are zero-padded to two digits, but hours are not.
 */
private fun formatTime(timeStamp: Long): String {
    val hour = timeStamp / 60 / 60 / 1000
    val minute = timeStamp / 60 / 1000 - hour * 60
    val second = timeStamp / 1000 % 60
    if (hour > 0) {
        return "${hour}:${if (minute < 10) "0" else ""}${minute}:${if (second < 10) "0" else ""}${second}"
    }
    return "${if (minute < 10) "0" else ""}${minute}:${if (second < 10) "0" else ""}${second}"
}
