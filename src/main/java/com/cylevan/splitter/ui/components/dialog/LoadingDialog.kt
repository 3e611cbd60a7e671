/*
 * Shows a blocking progress dialog whose visibility comes only from showFlag; the code that set it
 * to true must set it back to false.
 */
package com.cylevan.splitter.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme

/** A spinner with an optional text while showFlag is true; the user cannot dismiss it. */
@Composable
fun LoadingDialog(showFlag: MutableState<Boolean>, loadingText: String = "") {
    // Reading showFlag.value here makes the dialog appear or vanish on the next recomposition
    // after the flag changes.
    if (showFlag.value) {
        // The empty dismiss handler and both disabled dismiss options mean that back presses and
        // outside taps leave the dialog open.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Column(
                modifier = Modifier
                    .background(CustomTheme.colors.thirteenth, RoundedCornerShape(12.dp))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(color = CustomTheme.colors.fifth)
                // With the default empty text only the spinner is shown, with no gap beneath it.
                if (loadingText.isNotEmpty()) {
                    CommonText(text = loadingText, modifier = Modifier.padding(top = 16.dp))
                }
            }
        }
    }
}
