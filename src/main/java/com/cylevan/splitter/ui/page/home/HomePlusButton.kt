/*
 * Draws a round add button in theme colors that forwards each click straight to onClick. The
 * caller's modifier comes first in the chain, ahead of the fixed 64dp size and the inner shadow.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cylevan.splitter.ui.components.innerShadow
import com.cylevan.splitter.ui.theme.CustomTheme

@Composable
fun HomePlusButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier.then(Modifier.size(64.dp, 64.dp).innerShadow(color= CustomTheme.colors.seventh, cornersRadius = 32.dp, offsetY = 1.dp)),
        shape = RoundedCornerShape(32.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = CustomTheme.colors.fifth,
            contentColor = CustomTheme.colors.primary,
            disabledBackgroundColor = CustomTheme.colors.fifth.copy(alpha = 0.3f),
            disabledContentColor = CustomTheme.colors.primary.copy(alpha = 0.3f)
        )

    ) {
        Icon(Icons.Default.Add, "add")}
}
