/*
 * Embeds a platform VideoView that loads path once and reports preparation and errors to the
 * caller.
 */
package com.cylevan.splitter.ui.components

import android.media.MediaPlayer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Plays the video at path in an android.widget.VideoView; onError consumes the error. */
@Composable
fun VideoView(
    path: String,
    onPrepared: (MediaPlayer) -> Unit,
    onError: (MediaPlayer, Int, Int) -> Unit
) {
    AndroidView(
        factory = { context ->
            android.widget.VideoView(context).apply {
                setOnPreparedListener(onPrepared)
                setOnErrorListener { mp, what, extra ->
                    onError(mp, what, extra)
                    // Returning true marks the error as handled, so the view neither shows its own
                    // error dialog nor calls a completion listener.
                    true
                }
                // The path is read only in the factory, so a later change of path does not reload
                // the view.
                setVideoPath(path)
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}
