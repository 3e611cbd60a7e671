package com.cylevan.splitter.ui.components

import android.media.MediaPlayer

/**
 * The video box's (muted) player, driven by ProjectViewModel along with the tracks. Like
 * CustomPlayer, the speed is applied only while playing, since setting it would start a paused player.
 */
class CustomVideo(val player: MediaPlayer) {
    var playSpeed: Float = 1f
        set(value) {
            field = value
            applySpeed()
        }

    fun start() {
        player.start()
        applySpeed()
    }

    fun pause() {
        if (player.isPlaying) player.pause()
    }

    fun seekTo(ms: Int) = player.seekTo(ms)

    private fun applySpeed() {
        if (!player.isPlaying) return
        try {
            player.playbackParams = player.playbackParams.setSpeed(playSpeed.coerceIn(0.5f, 2f))
        } catch (e: Exception) {
        }
    }
}
