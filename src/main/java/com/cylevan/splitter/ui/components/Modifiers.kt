package com.cylevan.splitter.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Paints color inside the rounded bounds, except where the same shape, shrunk by spread and moved
 * down by offsetY, covers it: a rim of color along the inner edge.
 */
fun Modifier.innerShadow(
    color: Color,
    cornersRadius: Dp = 0.dp,
    spread: Dp = 0.dp,
    offsetY: Dp = 0.dp
) = drawWithContent {
    drawContent()
    val radius = cornersRadius.toPx()
    val inset = spread.toPx()
    val dy = offsetY.toPx()
    val paint = Paint().apply { this.color = color }
    drawIntoCanvas { canvas ->
        canvas.saveLayer(size.toRect(), Paint())
        canvas.drawRoundRect(0f, 0f, size.width, size.height, radius, radius, paint)
        paint.blendMode = BlendMode.DstOut
        canvas.drawRoundRect(inset, inset + dy, size.width - inset, size.height - inset + dy, radius, radius, paint)
        canvas.restore()
    }
}

/** A line of width dp along one side ("left", "top" or "bottom"), drawn over the content. */
fun Modifier.borderSide(side: String, width: Float, borderColor: Color) = drawWithContent {
    drawContent()
    val w = width.dp.toPx()
    when (side) {
        "left" -> drawRect(borderColor, Offset.Zero, Size(w, size.height))
        "top" -> drawRect(borderColor, Offset.Zero, Size(size.width, w))
        "bottom" -> drawRect(borderColor, Offset(0f, size.height - w), Size(size.width, w))
    }
}

/** Clickable without the ripple. */
fun Modifier.noRippleClickable(onClick: () -> Unit) =
    clickable(interactionSource = null, indication = null, onClick = onClick)
