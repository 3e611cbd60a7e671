// Stand-in for compose-sliders' SliderValueHorizontal (com.github.krottv:compose-sliders is not served):
// a small Compose slider with the parameters the app passes. A tap or a drag sets the value; track and
// thumb are slots, with plain defaults.
package com.github.krottv.compose.sliders

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

@Composable
fun SliderValueHorizontal(
    value: Float,
    onValueChange: (Float) -> Unit,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    thumbSize: DpSize = DpSize(20.dp, 20.dp),
    valueText: @Composable () -> Unit = {},
    valueTextShape: @Composable () -> Unit = {},
    track: @Composable (modifier: Modifier, fraction: Float, interactionSource: MutableInteractionSource,
                        tickFractions: List<Float>, enabled: Boolean) -> Unit =
        { modifier, fraction, _, _, on -> DefaultTrack(modifier, fraction, on) },
    thumb: @Composable (modifier: Modifier, offset: Dp, interactionSource: MutableInteractionSource,
                        enabled: Boolean, thumbSize: DpSize) -> Unit =
        { modifier, _, _, on, size -> DefaultThumb(modifier, on, size) },
) {
    val interactionSource = remember { MutableInteractionSource() }
    val span = valueRange.endInclusive - valueRange.start
    val fraction = if (span > 0f) ((value - valueRange.start) / span).coerceIn(0f, 1f) else 0f
    val onChange by rememberUpdatedState(onValueChange)
    // The slider always fills the full width and has no modifier parameter. The library's
    // SliderValueHorizontal takes a modifier from its caller.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = thumbSize.height)
            .pointerInput(enabled, valueRange) {
                if (!enabled) return@pointerInput
                // the value under the finger: on the first touch and then along the drag
                fun set(x: Float) = onChange(valueRange.start + (x / size.width).coerceIn(0f, 1f) * span)
                awaitEachGesture {
                    val down = awaitFirstDown()
                    down.consume()
                    set(down.position.x)
                    horizontalDrag(down.id) {
                        it.consume()
                        set(it.position.x)
                    }
                }
            },
        contentAlignment = Alignment.CenterStart
    ) {
        val offset = (maxWidth - thumbSize.width) * fraction
        track(Modifier.fillMaxWidth(), fraction, interactionSource, emptyList(), enabled)
        Box(Modifier.offset(x = offset)) {
            valueTextShape()
            valueText()
        }
        thumb(Modifier.offset(x = offset), offset, interactionSource, enabled, thumbSize)
    }
}

@Composable
fun DefaultTrack(modifier: Modifier, fraction: Float, enabled: Boolean) {
    Box(modifier.height(4.dp).clip(CircleShape).background(Color.LightGray)) {
        Box(
            Modifier
                .fillMaxWidth(fraction)
                .fillMaxHeight()
                .background(if (enabled) MaterialTheme.colors.primary else Color.Gray)
        )
    }
}

@Composable
fun DefaultThumb(modifier: Modifier, enabled: Boolean, thumbSize: DpSize) {
    Box(
        modifier
            .size(thumbSize)
            .background(if (enabled) MaterialTheme.colors.primary else Color.Gray, CircleShape)
    )
}
