/*
 * Wraps page content in a box inset by the system bars, with an inner box that also pads for the
 * on-screen keyboard.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun CommonPagePadding(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    // The caller's modifier comes before the system-bar padding, so its background or size covers
    // the inset area too.
    Box(modifier = modifier.then(Modifier.systemBarsPadding())) {
        Box(modifier = Modifier.imePadding()) {
            content()
        }
    }
}
