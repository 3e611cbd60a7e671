/*
 * Shows a short modal message while the caller's show flag is true and clears that flag after two
 * seconds. The caller owns both states: setting show to true opens the dialog, and message is read
 * on each recomposition, so the text follows it. Back press and outside taps do not dismiss it
 * unless the flags allow them.
 */
package com.cylevan.splitter.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme
import kotlinx.coroutines.delay

@Composable
fun MessageDialog(
    show: MutableState<Boolean>,
    message: MutableState<String>,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false
) {
    if (show.value) {
        // Hides the message automatically after two seconds.
        LaunchedEffect(Unit) {
            // Keyed on Unit, so the timer starts once each time this branch enters composition.
            // Setting show to true again while it is already true does not restart the timer. An
            // early close cancels the timer when the branch leaves composition.
            delay(2000)
            show.value = false
        }
        // With both dismiss flags at their false defaults, this callback is never triggered, so
        // the timer alone closes the dialog.
        Dialog(
            onDismissRequest = { show.value = false },
            properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress,
                dismissOnClickOutside = dismissOnClickOutside
            )
        ) {
            // The height is fixed at 60 dp with 20 dp padding on each side, leaving 20 dp of
            // height for the text.
            Box(
                modifier = Modifier
                    .widthIn(min = 234.dp)
                    .height(60.dp)
                    .background(
                        color = CustomTheme.colors.thirteenth,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .border(0.33.dp, CustomTheme.colors.sixth, RoundedCornerShape(12.dp))
                    .padding(20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Aligning to Center overrides the Box's TopStart alignment for this child.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CommonText(
                        text = message.value,
                        color = CustomTheme.colors.primary,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
