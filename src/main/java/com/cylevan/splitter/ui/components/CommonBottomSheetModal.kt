/*
 * Keeps a Compose bottom sheet and a Boolean state in step in both directions. One effect animates
 * the sheet whenever show changes, and another watches the sheet's visibility and clears show once
 * the sheet is hidden.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cylevan.splitter.ui.theme.CustomTheme
import kotlinx.coroutines.flow.drop

/**
 * A modal bottom sheet that opens while show is true; when the sheet gets hidden (scrim tap, drag,
 * back, or the content calling state.hide()) show turns false.
 */
@Composable
fun CommonBottomSheetModal(
    show: MutableState<Boolean>,
    background: Color = CustomTheme.colors.forth,
    content: @Composable (ModalBottomSheetState) -> Unit
) {
    val state = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    LaunchedEffect(show.value) {
        // The effect restarts on every change of show, cancelling a show or hide animation still
        // running from the previous value.
        if (show.value) state.show() else state.hide()
    }
    LaunchedEffect(state) {
        // drop(1) skips the first value, which is false while the sheet starts hidden; without it,
        // show would be reset before the opening animation could begin.
        snapshotFlow { state.isVisible }.drop(1).collect { if (!it) show.value = false }
    }
    ModalBottomSheetLayout(
        sheetContent = { content(state) },
        sheetState = state,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetBackgroundColor = background,
        sheetContentColor = CustomTheme.colors.primary
    ) {}
}
