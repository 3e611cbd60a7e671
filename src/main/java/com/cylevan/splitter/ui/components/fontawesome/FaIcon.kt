/*
 * Draws icons as text. Each FaIconType holds a string, FaSolidIcon names the ones the app uses,
 * and FaIcon renders the chosen string in the fa_solid font family at a given size and colour.
 */
package com.cylevan.splitter.ui.components.fontawesome

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.cylevan.splitter.R
import com.cylevan.splitter.ui.theme.CustomTheme

/** An icon: the text src drawn in the icon font. */
class FaIconType(val src: String)

/** The solid icons, each a symbol of the font R.font.fa_solid. */
object FaSolidIcon {
    /**
     * Each entry's string is exactly what FaIcon draws, set in the fa_solid font.
     */
    val arrowDownToLine = FaIconType("⬇")
    val arrowLeftFromLine = FaIconType("↤")
    val arrowRightFromLine = FaIconType("↦")
    val check = FaIconType("✓")
    val chevronDown = FaIconType("⌄")
    val hashtag = FaIconType("#")
    val infinity = FaIconType("∞")
    val pause = FaIconType("❚❚")
    val play = FaIconType("▶")
    val plus = FaIconType("+")
    val sliders = FaIconType("⚙")
    val triangleInstrument = FaIconType("△")
    val volume = FaIconType("♫")
    val volumeLow = FaIconType("♪")
    val volumeSlash = FaIconType("⊘")
    val volumeXmark = FaIconType("✗")
    val xmark = FaIconType("✕")
}

/**
 * Built once at file level and shared by every FaIcon call, not rebuilt on each composition.
 */
private val faSolid = FontFamily(Font(R.font.fa_solid))

@Composable
fun FaIcon(
    faIcon: FaIconType,
    modifier: Modifier = Modifier,
    size: TextUnit = 14.sp,
    color: Color = CustomTheme.colors.primary
) {
    // size is a font size in sp, so icons grow with the user's font scale like the text around
    // them.
    Text(text = faIcon.src, modifier = modifier, color = color, fontSize = size, fontFamily = faSolid)
}
