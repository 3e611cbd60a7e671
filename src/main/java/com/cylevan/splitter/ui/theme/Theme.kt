package com.cylevan.splitter.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * Supplies the app's colors, font family and elevations to everything inside content through
 * composition locals, so those values are read from the locals rather than from a Material theme.
 */
@Composable
fun SplitterTheme(content: @Composable () -> Unit) {
    val customColors = CustomColors(
        white = Color.White,
        skyBlueBackground = Color(0xFF9B9B9B),
        textPrimary = Color(0xFF44D7B6),
        textBlack = Color.Black,
        blueButton = Color(0xFF00AC5A),
        tracksViewTouchBg = Color(0x1affffff),
        tracksViewBg = Color(0x4DFFFFFF),
        btnBlueGradientStart = Color(0xFF00B66D),
        playBtnGradientStart = Color(0x1A000000),
        btnWhiteGradientStart = Color(0xFF28A745),
        trackItemError = Color(0xB3FFFFFF),
        cursorColor = Color(0xFF00AC5A),
        waveMaskColor = Color(0xFF222222),
        waveBeatColor = Color(0xB3FAFAFA),
        waveLightColor = Color(0x26FFFFFF),
        timeLineColor = Color(0x4D000000),
        alphaDialogBg = Color(0xCCFFFFFF),
        projectItemTimeBg = Color(0xFF343A40),
        eqTrackBarBg = Color(0x33000000),
        sbtnPrimary = Color(0x1FFFFFFF),
        verTextPrimary = Color(0xFF20C997)
    )
    val customTypography = CustomTypography(
        primaryFontFamily = FontFamily.Default,
    )
    val customElevation = CustomElevation(
        ultraLowElevation = 4.dp,
        lowElevation = 8.dp,
    )

    CompositionLocalProvider(
        LocalCustomColors provides customColors,
        LocalCustomTypography provides customTypography,
        LocalCustomElevation provides customElevation,
    ) {
        content()
    }
}
