/*
 * Sets the current angle state, in degrees, as the Z rotation inside a graphicsLayer block.
 */
package com.cylevan.splitter.ui.page.home

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class RotationLayerBlock(private val angle: State<Float>) {
    operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.rotationZ = angle.value
    }
}
