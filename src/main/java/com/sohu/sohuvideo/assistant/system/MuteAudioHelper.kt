/*
 * Plays a bundled mute-status sound on an endless loop through one MediaPlayer that is made on
 * first use. play prepares the player and then starts it unless it is already playing. pause
 * pauses only a playing player. destroy releases the player and clears it, so a later play builds
 * a new one.
 */
package com.sohu.sohuvideo.assistant.system

import android.content.Context
import android.media.MediaPlayer
import com.sohu.sohuvideo.assistant.R
import app.log.AppLog

class MuteAudioHelper {
    private val tag = "MuteAudioHelper"
    private var player: MediaPlayer? = null

    fun prepare(context: Context) {
        if (player == null) {
            // MediaPlayer.create can return null; then player stays null and later play, pause and
            // destroy calls do nothing.
            player = MediaPlayer.create(context.applicationContext, R.raw.iot_status_mute)?.also {
                it.isLooping = true
            }
        }
    }

    fun play(context: Context) {
        prepare(context)
        startPlayMusic()
    }

    fun pause() = pauseMusic()

    fun destroy() {
        stopPlayMusic()
        player = null
    }

    private fun pauseMusic() {
        player?.let {
            AppLog.logDebugTagged(tag, "pausePlayMusic")
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    private fun startPlayMusic() {
        player?.let {
            if (it.isPlaying) {
                AppLog.logDebugTagged(tag, "startPlayMusic isPlaying")
            } else {
                AppLog.logDebugTagged(tag, "startPlayMusic start")
                it.start()
            }
        }
    }

    private fun stopPlayMusic() {
        player?.let {
            AppLog.logDebugTagged(tag, "stopPlayMusic")
            it.release()
        }
    }
}
