/*
 * Copies an Animatable's current value into a rotation state each time it is invoked.
 */
package com.cylevan.splitter.ui.page.separate

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

internal class RotationAnimationListener(
  private val currentRotation: MutableState<Float>
) : Function1<Animatable<Float, AnimationVector1D>, Unit> {
  // animateTo 的每帧回调：把当前动画值写回 currentRotation
  override operator fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
    // Overwrites the state with the latest value; no clamping or wrapping is applied.
    currentRotation.value = animatable.value
  }
}
