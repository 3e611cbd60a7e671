/*
 * Builds one fixed set of colours, a default font family and two elevation sizes, then exposes
 * them to the given composable content through three composition locals, so any descendant can
 * read them without receiving them as parameters.
 */
package com.cylevan.splitter.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

@Composable
fun SplitterTheme(content: @Composable () -> Unit) {
    val customColors = CustomColors(
        primary = Color.White,
        eleventh = Color(0xFF9B9B9B),
        third = Color(0xFF44D7B6),
        eighteenth = Color.Black,
        fifth = Color(0xFF00AC5A),
        ninth = Color(0x1affffff),
        fifteenth = Color(0x4DFFFFFF),
        seventeenth = Color(0xFF00B66D),
        tenth = Color(0xFF28A745),
        secondary = Color(0xB3FFFFFF),
        forth = Color(0xFF222222),
        fourteenth = Color(0xFF222222),
        seventh = Color(0x80FFFFFF),
        sixteenth = Color(0x26FFFFFF),
        twelfth = Color(0xCCFFFFFF),
        thirteenth = Color(0xFF343A40),
        sixth = Color(0x1FFFFFFF),
        eighth = Color(0xFF20C997)
    )
    val customTypography = CustomTypography(
        primaryFontFamily = FontFamily.Default,
    )
    val customElevation = CustomElevation(
        ultraLowElevation = 4.dp,
        lowElevation = 8.dp,
    )

    // The three objects are plain constructor calls with no remember, so they are rebuilt on every
    // recomposition of SplitterTheme, and only content composed inside this block sees them.
    CompositionLocalProvider(
        LocalCustomColors provides customColors,
        LocalCustomTypography provides customTypography,
        LocalCustomElevation provides customElevation,
    ) {
        content()
    }
}
