/*
 * Declares the app's color, typography and elevation sets and hands them down the composition
 * through static composition locals. CustomTheme reads the current colors and font family from
 * these locals. Reading them without a provider above fails with the error in each default
 * factory.
 */
package com.cylevan.splitter.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp

@Immutable
data class CustomColors(
    val primary: Color,
    val secondary: Color,
    val third: Color,
    val forth: Color,
    val fifth: Color,
    val sixth: Color,
    val seventh: Color,
    val eighth: Color,
    val ninth: Color,
    val tenth: Color,
    val eleventh: Color,
    val twelfth: Color,
    val thirteenth: Color,
    val fourteenth: Color,
    val fifteenth: Color,
    val sixteenth: Color,
    val seventeenth: Color,
    val eighteenth: Color,
)

@Immutable
data class CustomTypography(val primaryFontFamily: FontFamily)

@Immutable
data class CustomElevation(val ultraLowElevation: Dp, val lowElevation: Dp)

/**
 * With staticCompositionLocalOf, changing the provided value recomposes the whole subtree under
 * the provider instead of only its readers. This suits theme values that rarely change.
 */
val LocalCustomColors = staticCompositionLocalOf<CustomColors> { error("No CustomColors provided") }
val LocalCustomTypography = staticCompositionLocalOf<CustomTypography> { error("No CustomTypography provided") }
val LocalCustomElevation = staticCompositionLocalOf<CustomElevation> { error("No CustomElevation provided") }

/** The values SplitterTheme provides. */
object CustomTheme {
    val colors: CustomColors
        @Composable get() = LocalCustomColors.current
    val fontFamily: CustomTypography
        @Composable get() = LocalCustomTypography.current
}
