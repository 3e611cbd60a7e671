/*
 * Turns hiding a modal bottom sheet into a plain callback: hide() suspends, so invoke launches it
 * in the given scope and returns immediately.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetAction(
    private val coroutineScope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState
) {
    operator fun invoke() {
        coroutineScope.launch {
            modalBottomSheetState.hide()
        }
    }
}
