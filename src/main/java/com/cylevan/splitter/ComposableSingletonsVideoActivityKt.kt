/*
 * Builds a video screen from three nested lambdas: the theme wraps a full-size surface in the
 * theme's forth color, which holds a video view of a bundled asset.
 */
package com.cylevan.splitter

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.cylevan.splitter.ui.components.VideoView
import com.cylevan.splitter.ui.theme.CustomTheme
import com.cylevan.splitter.ui.theme.SplitterTheme

object ComposableSingletonsVideoActivityKt {

  /**
   * Plays the asset through VideoView with empty callbacks, so no events from the player are acted
   * on.
   */
  @JvmField
  val testVideo: @Composable () -> Unit = { VideoView("file:///android_asset/test3.mp4", {}, { _, _, _ -> }) }

  @JvmField
  val videoSurface: @Composable () -> Unit = {
    Surface(
      modifier = Modifier.fillMaxSize(),
      color = CustomTheme.colors.forth,
      content = testVideo
    )
  }

  @JvmField
  val videoScreen: @Composable () -> Unit = { SplitterTheme { videoSurface() } }
}
