/*
 * Wraps one MediaPlayer, recording whether its asynchronous preparation has finished and holding a
 * pitch in semitones and a speed that are pushed into playback params only while playing. Callers
 * set a data source, wait for the prepared flag, then start; start before that does nothing. reset
 * and release both clear the flag.
 */
package com.cylevan.splitter.utils

import android.media.MediaPlayer
import android.os.Build
import java.io.IOException
import kotlin.math.pow

class CustomPlayer {
    var prepared = false
    val player = MediaPlayer()
    private var pitchKey: Int = 0
    var speed: Float = 1f

    fun start() {
        if (player.isPlaying) return
        if (prepared) {
            player.start()
            applyPlaybackParams()
        }
    }

    fun pause() {
        if (player.isPlaying) player.pause()
    }

    /**
     * From API 26 seeks use SEEK_CLOSEST; older versions fall back to the default seekTo.
     */
    fun seekTo(timestamp: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            player.seekTo(timestamp)
        } else {
            player.seekTo(timestamp.toLong(), MediaPlayer.SEEK_CLOSEST)
        }
    }

    fun setPlaySpeed(speed: Float) {
        this.speed = speed
        applyPlaybackParams()
    }

    fun setPitchKey(pitchKey: Int) {
        this.pitchKey = pitchKey
        applyPlaybackParams()
    }

    private fun applyPlaybackParams() {
        // Values set while paused are kept and applied on the next start, which calls this right
        // after player.start.
        if (!player.isPlaying) return
        try {
            val params = player.playbackParams!!
            // Pitch is 2 to the power key/12 with the key clamped to ±12, so 12 gives 2.0, -12
            // gives 0.5 and 3 about 1.189; speed is clamped to 0.5–2, and any exception leaves
            // playback unchanged.
            params.pitch = 2.0.pow((pitchKey.coerceAtMost(12).coerceAtLeast(-12) / 12f).toDouble()).toFloat()
            params.speed = speed.coerceAtMost(2f).coerceAtLeast(0.5f)
            player.playbackParams = params
        } catch (e: Exception) {
        }
    }

    @Throws(IOException::class)
    fun setDataSource(filePath: String) {
        prepared = false
        player.reset()
        // Once prepared the player rewinds to 0, and on completion it rewinds and pauses, so the
        // next start plays from the beginning.
        player.setOnPreparedListener {
            prepared = true
            seekTo(0)
        }
        player.setOnCompletionListener {
            seekTo(0)
            pause()
        }
        player.setDataSource(filePath)
        player.prepareAsync()
    }

    fun reset() {
        pause()
        player.reset()
        prepared = false
    }

    fun release() {
        pause()
        player.release()
        prepared = false
    }
}
