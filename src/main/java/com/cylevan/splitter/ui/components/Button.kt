/*
 * Wraps the Material Button in four composables for the app. CommonButton passes every setting
 * through, with a transparent background and no padding, and draws whatever content the caller
 * gives. PrimaryButton and SecondaryButton are fixed-size text buttons filled with theme colors.
 * CommonIconButton is a square button that shows a FontAwesome glyph. Each labelled button draws
 * its text or icon in the content color read from the same ButtonColors it hands to Button, so the
 * label follows the enabled and disabled states.
 */
package com.cylevan.splitter.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cylevan.splitter.ui.components.fontawesome.FaIcon
import com.cylevan.splitter.ui.components.fontawesome.FaIconType
import com.cylevan.splitter.ui.theme.CustomTheme

/**
 * The default colors make the background and content transparent in both states, and the padding
 * is zero, so only what content draws is visible. A null elevation means the button casts no
 * shadow.
 */
@Composable
fun CommonButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation? = null,
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp, 0.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        Color.Transparent,
        Color.Transparent,
        Color.Transparent,
        Color.Transparent
    ),
    content: @Composable RowScope.() -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors,
        contentPadding = contentPadding
    ) {
        // Runs inside the RowScope that Button supplies, so the caller's children are laid out in
        // a row.
        content()
    }
}

/**
 * The positional colors are background, content, disabled background and disabled content.
 * Disabling the button keeps the same theme colors but at 30% alpha.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(16.dp),
    colors: ButtonColors = ButtonDefaults.buttonColors(
        CustomTheme.colors.fifth,
        CustomTheme.colors.primary,
        CustomTheme.colors.fifth.copy(alpha = 0.3f),
        CustomTheme.colors.primary.copy(alpha = 0.3f),
    )
) {
        // The caller's modifier comes first, and in Compose the outermost size wins, so a width or
        // height passed in overrides the 255 by 60 dp here. The inner shadow's 16 dp corner radius
        // matches the default shape.
        Button(
            onClick = onClick,
            modifier = modifier
                .width(255.dp)
                .height(60.dp)
                .innerShadow(
                    color =  CustomTheme.colors.seventh,
                    cornersRadius = 16.dp,
                    spread = 1.dp
                ),
            enabled = enabled,
            elevation = elevation,
            shape = shape,
            colors = colors
        ) {
            // contentColor returns a State, and reading .value picks the color for the current
            // enabled flag. Disabled text is therefore primary at 0.3 alpha.
            CommonText(
                text = text,
                color = colors.contentColor(enabled).value
            )
        }
}

/**
 * Works like PrimaryButton, but with the sixth theme color, no inner shadow, and an optional
 * border.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(16.dp),
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        CustomTheme.colors.sixth,
        CustomTheme.colors.primary,
        CustomTheme.colors.sixth.copy(alpha = 0.3f),
        CustomTheme.colors.primary.copy(alpha = 0.3f),
    )
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .width(255.dp)
            .height(60.dp),
        enabled = enabled,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors
    ) {
        // The text color tracks the enabled flag in the same way as in PrimaryButton.
        CommonText(
            text = text,
            color = colors.contentColor(enabled).value
        )
    }
}

/**
 * The default background is transparent in both states, so only the icon shows.
 * RoundedCornerShape(0) gives square corners.
 */
@Composable
fun CommonIconButton(
    icon: FaIconType,
    onClick: () -> Unit,
    alpha: Float = 1f,
    size: TextUnit = 14.sp,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(0),
    border: BorderStroke? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        Color.Transparent,
        CustomTheme.colors.primary,
        Color.Transparent,
        CustomTheme.colors.primary.copy(alpha = 0.3f),
    )
) {
    // The button is fixed at 60 by 60 dp unless the caller's modifier sets a size first. The
    // icon's own size comes from the size parameter, which defaults to 14 sp.
    Button(
        onClick = onClick,
        modifier = modifier
            .width(60.dp)
            .height(60.dp),
        enabled = enabled,
        elevation = elevation,
        shape = shape,
        border = border,
        colors = colors
    ) {
        // The icon takes the button's content color, faded by the given alpha
        FaIcon(
            faIcon = icon,
            size = size,
            color = colors.contentColor(enabled).value.copy(alpha = alpha)
        )
    }
}
