/*
 * Gives composables a clickable modifier that connects the Google Pay view model on tap, with no
 * press indication shown.
 */
package com.cylevan.splitter.ui.components

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.cylevan.splitter.viewModel.GooglePayViewModel

class PurchaseModalComposed(
    private val googlePayViewModel: GooglePayViewModel,
    private val context: Context,
) {
    @Composable
    fun Modifier.purchaseModifier(): Modifier {
        // Remembered so the same interaction source is kept across recompositions instead of being
        // recreated each time.
        val interactionSource = remember { MutableInteractionSource() }
        return this.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            // The tap only opens the connection; it does not start any purchase by itself.
            googlePayViewModel.connect(context)
        }
    }
}
