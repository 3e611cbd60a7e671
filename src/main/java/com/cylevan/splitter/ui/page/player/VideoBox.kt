/*
 * Shows the selected project's source video in a floating, muted, rounded box that the user can
 * drag and pinch-zoom, and that a close button dismisses. The box is drawn only while show is true
 * and the project has an origin path. Its layout size is kept in dp as size times zoom, while
 * offset is kept in pixels and applied as a translation. When the player is prepared, onPrepared
 * sizes and places the box, hands the player to the shared view model and sets showVideo, which
 * animates scale from 0 to 1.
 */
package com.cylevan.splitter.ui.page.player

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.cylevan.splitter.database.ProjectModel
import com.cylevan.splitter.ui.components.CommonIconButton
import com.cylevan.splitter.ui.components.CustomVideo
import com.cylevan.splitter.ui.components.VideoView
import com.cylevan.splitter.ui.components.fontawesome.FaSolidIcon
import com.cylevan.splitter.viewModel.ProjectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun VideoBox(show: MutableState<Boolean>) {
    // Gesture and close-button work is launched in this scope, so it is cancelled when the
    // composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    // Pixels per dp, used to convert dp sizes so they can be compared with offset and pan, which
    // are in pixels.
    val density = LocalDensity.current.density

    //视频画面大小
    var size by remember {
        // Placeholder in dp until onPrepared replaces it with the video's fitted size.
        mutableStateOf(Size(200.0f, 100.0f))
    }

    val screenWidthDp = configuration.screenWidthDp
    val screenHeightDp = configuration.screenHeightDp

    // Shared instance that receives the player in onPrepared and resets it on close.
    val projectViewModel = ProjectViewModel.getInstance()
    val selProject by projectViewModel.selProject.observeAsState(initial = ProjectModel())
    var showVideo by remember {
        mutableStateOf(false)
    }
    // Scale of the whole box, 0 while hidden; the close button waits for this 200 ms tween before
    // tearing down.
    val scale by animateFloatAsState(
        targetValue = if (showVideo) 1f else 0f,
        animationSpec = tween(200, easing = LinearOutSlowInEasing)
    )
    //视频画面位置
    var offset by remember { mutableStateOf(Offset(100.0f, 100.0f)) }
    // Multiplier on size that changes only through pinch gestures and is never reset in this
    // composable.
    var zoom by remember { mutableStateOf(1f) }
    //显示视频
    if (show.value && selProject.originPath.isNotEmpty()) {
        // Layout size in dp is size scaled by zoom, so zooming changes the real footprint, unlike
        // the animated scale.
        Box(modifier = Modifier.size((zoom * size.width).dp, (zoom * size.height).dp)
            .graphicsLayer {
                // Translation moves the box without changing its layout size; offset is the
                // top-left corner in pixels.
                translationX = offset.x
                translationY = offset.y
                scaleX = scale
                scaleY = scale
            }
            .pointerInput(Unit) {
                // pan arrives in pixels and gestureZoom as a per-event factor, so zoom accumulates
                // by multiplication.
                detectTransformGestures { _, pan, gestureZoom, _ ->
                    coroutineScope.launch {
                        withContext(Dispatchers.IO) {
                            //缩放后宽或高达到屏幕尺寸时不再缩放
                            val tmpZoom = zoom
                            // Example: with size 200 x 100 on a 400 dp wide screen at zoom 1, a
                            // factor of 2.1 would give 420 dp, so the zoom is ignored while
                            // panning still applies.
                            if (!(((size.width * tmpZoom * gestureZoom) >= screenWidthDp)
                                        || ((size.height * tmpZoom * gestureZoom) >= screenHeightDp))
                            ) {
                                zoom *= gestureZoom
                            }

                            //放大后要更调整坐标
                            var pt = offset + pan
                            // Moves the box by the size change, shifting it left and up as it
                            // grows. With width 200 and zoom going from 1 to 1.1, x moves by -20dp
                            // (size is in dp, pt in pixels, hence the density).
                            pt = pt.copy(
                                x = pt.x + (tmpZoom - zoom) * size.width * density,
                                y = pt.y + (tmpZoom - zoom) * size.height * density
                            )
                            //看位置是否超出屏幕
                            val maxX = (screenWidthDp - size.width * zoom) * density
                            // Largest x and y, in pixels, that keep the zoomed box within the
                            // screen.
                            val maxY = (screenHeightDp - size.height * zoom) * density

                            // Clamps each coordinate to the range 0 to max so the box cannot be
                            // dragged past the screen edges.
                            val x = if (pt.x < 0) 0f else if (pt.x > maxX) maxX else pt.x
                            val y = if (pt.y < 0) 0f else if (pt.y > maxY) maxY else pt.y
                            offset = Offset(x, y)
                        }
                    }
                }
            }
            .clip(RoundedCornerShape(8.dp))
        ) {
            // Plays the project's origin file; on error show is cleared, which removes the whole
            // box.
            VideoView(
                path = selProject.originPath,
                onPrepared = {
                    //静音
                    it.setVolume(0.0f, 0.0f)

                    val minSidePx = minOf(screenWidthDp, screenHeightDp) * density
                    size = if (it.videoWidth > it.videoHeight) {
                        // Landscape video: the width becomes the smaller screen side and the
                        // height follows the aspect ratio. Example: 1920 x 1080 on a 360 x 800 dp
                        // screen gives 360 x 202.5 dp.
                        Size(minSidePx / density, it.videoHeight * (minSidePx / it.videoWidth) / density)
                    } else {
                        // Portrait or square video: the height becomes the smaller screen side.
                        // The offset set next pins the box to the right edge, with its bottom 210
                        // dp above the screen bottom.
                        Size(it.videoWidth * (minSidePx / it.videoHeight) / density, minSidePx / density)
                    }
                    offset = Offset(
                        (screenWidthDp - size.width) * density,
                        (screenHeightDp - size.height - 210f) * density
                    )

                    it.start()
                    it.pause()

                    //修改播放倍速
                    projectViewModel.videoPlayer = CustomVideo(it)
                    projectViewModel.videoPlayer!!.playSpeed = selProject.speed

                    showVideo = true
                },
                onError = { _, _, _ ->
                    show.value = false
                }
            )

            // Close first shrinks the box, then resets the player in the view model, and clears
            // show last.
            CommonIconButton(icon = FaSolidIcon.xmark,
                onClick = {
                    coroutineScope.launch {
                        withContext(Dispatchers.IO) {
                            showVideo = false
                            // Matches the tween duration so the shrink finishes while the video is
                            // still present.
                            delay(200)
                            projectViewModel.resetVideo()
                            show.value = false
                        }
                    }
                },
                modifier = Modifier.align(Alignment.TopEnd)
            )
        }

    }
}
