/*
 * Wraps the Material text composables so callers get the theme's primary colour and a 14 sp size
 * by default. CommonText passes each option straight through, while CommonClickableText packs them
 * into one TextStyle.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.ui.theme.CustomTheme

/** Text in the theme's primary colour at 14 sp unless told otherwise. */
@Composable
fun CommonText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = CustomTheme.colors.primary,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
    softWrap: Boolean = true,
) {
    // Null fontWeight, textAlign and textDecoration are passed on unchanged, leaving Text to use
    // its own defaults.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        lineHeight = lineHeight,
        textAlign = textAlign,
        textDecoration = textDecoration,
        softWrap = softWrap
    )
}

/** Styled text that reports the character offset of a tap to onClick. */
@Suppress("DEPRECATION")
@Composable
fun CommonClickableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = CustomTheme.colors.primary,
    fontSize: TextUnit = 14.sp,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    onClick: (Int) -> Unit
) {
    // A null textAlign is turned into TextAlign.Unspecified before the style is built, and the
    // suppression covers the deprecated ClickableText. onClick receives a character offset into
    // text, which callers can map back to annotations.
    ClickableText(
        text = text,
        modifier = modifier,
        style = TextStyle(color = color, fontSize = fontSize, lineHeight = lineHeight, textAlign = textAlign ?: TextAlign.Unspecified),
        onClick = onClick
    )
}
