/*
 * A click callback that opens the split dialog only when trackEnable is false; otherwise it does
 * nothing.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.runtime.MutableState

internal class SplitDialogAction(
    private val trackEnable: Boolean,
    private val showSplitDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!trackEnable) {
            showSplitDialog.value = true
        }
    }
}
