/*
 * Lays out a fixed-height row whose two slots are pushed to opposite edges.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A 60 dp bar with leftContent at the start and rightContent at the end. */
@Composable
fun CommonTopAppBar(
    leftContent: @Composable () -> Unit,
    rightContent: @Composable () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(60.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        leftContent()
        // The weighted spacer takes all the width the two slots leave, so rightContent ends at the
        // row's end whatever the slot widths are.
        Spacer(Modifier.weight(1f))
        rightContent()
    }
}
