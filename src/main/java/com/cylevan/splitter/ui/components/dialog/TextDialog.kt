/*
 * Wraps a Material AlertDialog with a themed title, text and two buttons that call back to the
 * caller.
 */
package com.cylevan.splitter.ui.components.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme

/** A title, a text and two buttons; back or a tap outside counts as dismiss. */
@Composable
fun TextDialog(
    title: String,
    text: String,
    confirmTitle: String,
    dismissTitle: String,
    onDismissButtonClick: () -> Unit,
    onConfirmationButtonClick: () -> Unit
) {
    // Neither button closes the dialog by itself; the caller has to stop showing it in the
    // callbacks. Back or an outside tap runs the same callback as the dismiss button.
    AlertDialog(
        onDismissRequest = onDismissButtonClick,
        title = { CommonText(text = title, fontWeight = FontWeight.Bold) },
        text = { CommonText(text = text, color = CustomTheme.colors.secondary) },
        confirmButton = {
            TextButton(onClick = onConfirmationButtonClick) {
                // Confirm uses the eighth theme colour, which sets it apart from the
                // secondary-coloured dismiss label.
                CommonText(text = confirmTitle, color = CustomTheme.colors.eighth)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissButtonClick) {
                CommonText(text = dismissTitle, color = CustomTheme.colors.secondary)
            }
        },
        backgroundColor = CustomTheme.colors.thirteenth
    )
}
