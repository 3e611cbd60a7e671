/*
 * Packages closing a modal bottom sheet as a plain callback; hide() suspends, so invoke launches
 * it in the given scope instead of blocking the caller.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetAction(
    private val coroutineScope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            modalBottomSheetState.hide()
        }
    }
}
