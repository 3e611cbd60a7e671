/*
 * Shows a Compose dialog with a message, a single-line text field and cancel and ok buttons. The
 * typed text lives only in this composable and is handed out through onSubmit when ok is pressed.
 * Closing is the caller's job: every way out calls onDismiss, and the dialog stays on screen until
 * the caller stops composing it.
 */
package com.cylevan.splitter.ui.components.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme

/** Asks for one line of text; ok closes the dialog and submits it, unless the field is empty. */
@Composable
fun InputDialog(
    message: String,
    placeholder: String,
    ok: String,
    cancel: String,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // Because it is remembered here, the field starts empty each time the dialog enters
    // composition, and its text is lost when the dialog leaves.
    val value = remember { mutableStateOf("") }
    // Back and a tap outside go to onDismiss too, so they act like cancel and drop the text.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(CustomTheme.colors.thirteenth, RoundedCornerShape(12.dp))
                .padding(20.dp)
        ) {
            CommonText(text = message, fontWeight = FontWeight.Bold)
            TextField(
                value = value.value,
                onValueChange = { value.value = it },
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                placeholder = { CommonText(text = placeholder, color = CustomTheme.colors.secondary) },
                singleLine = true,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = CustomTheme.colors.primary,
                    backgroundColor = CustomTheme.colors.sixth,
                    cursorColor = CustomTheme.colors.eighth,
                    focusedIndicatorColor = CustomTheme.colors.eighth
                )
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDismiss) {
                    CommonText(text = cancel, color = CustomTheme.colors.secondary)
                }
                // Only an empty string is refused; a text of spaces is submitted as typed.
                TextButton(onClick = {
                    if (value.value.isNotEmpty()) {
                        // onDismiss runs before onSubmit, so the caller can hide the dialog before
                        // handling the text.
                        onDismiss()
                        onSubmit(value.value)
                    }
                }) {
                    CommonText(text = ok, color = CustomTheme.colors.eighth)
                }
            }
        }
    }
}
