package com.cylevan.splitter.ui.page.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cylevan.splitter.ui.theme.CustomTheme
import com.github.krottv.compose.sliders.SliderValueHorizontal
import kotlin.math.roundToInt

/**
 * A slider from min to max that moves in steps of step; the part up to the value is filled with
 * onFillColor, and onChange gets each new step.
 */
@Composable
fun CommonSlider(
    min: Float,
    max: Float,
    step: Float,
    value: Float = min,
    onFillColor: Color,
    onChange: (Float) -> Unit = {}
) {
    SliderValueHorizontal(
        value = value,
        onValueChange = {
            val v = min + ((it - min) / step).roundToInt() * step
            if (v != value) onChange(v)
        },
        valueRange = min..max,
        track = { modifier, fraction, _, _, _ ->
            Box(modifier.height(6.dp).clip(RoundedCornerShape(3.dp)).background(CustomTheme.colors.sixteenth)) {
                Box(Modifier.fillMaxWidth(fraction).fillMaxHeight().background(onFillColor))
            }
        }
    )
}
