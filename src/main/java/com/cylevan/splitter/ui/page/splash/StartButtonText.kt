/*
 * Draws the splash start button's label: the continue_1 string at 16sp with a 20sp line height, in
 * the theme's primary color.
 */
package com.cylevan.splitter.ui.page.splash

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.components.CommonText
import com.cylevan.splitter.ui.theme.CustomTheme

/** The label of the splash page's start button. */
@Composable
fun StartButtonText() {
    CommonText(
        text = stringResource(id = R.string.continue_1),
        fontSize = 16.sp,
        lineHeight = 20.sp,
        color = CustomTheme.colors.primary
    )
}
