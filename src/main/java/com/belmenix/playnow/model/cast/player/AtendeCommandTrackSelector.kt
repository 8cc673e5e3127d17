/*
 * Sends track-selection commands to a Cast receiver as messages on a custom namespace. A subclass
 * turns a track, which may be null, into a command string in encodeTrack, using the shared Json
 * instance. selectTrack sends that string over the session and returns the pending result. It logs
 * a warning and returns null when there is nothing to send or no result comes back.
 */
package com.belmenix.playnow.model.cast.player

import com.google.android.gms.common.api.Status
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.player.renderer.TrackSelector

import com.google.android.gms.cast.framework.CastSession

import kotlinx.serialization.json.Json

import com.google.android.gms.common.api.PendingResult

abstract class AtendeCommandTrackSelector<T>(
    val session: CastSession,
) : TrackSelector<T> {

    private val json =
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            encodeDefaults = true
            prettyPrint = true
        }

    /**
     * A null return means no message is sent, and selectTrack then returns null.
     */
    abstract fun encodeTrack(json: Json, track: T?): String?

    private fun sendCommand(message: String): PendingResult<Status>? {
        AppLogger.debug(TAG, "Send command $message")
        return session.sendMessage(ATENDE_CHROMECAST_PLAYER_NAMESPACE, message)
    }

    fun selectTrack(track: T?): PendingResult<Status>? {
        val command = encodeTrack(json, track)
        if (command != null) {
            val result = sendCommand(command)
            if (result != null) {
                return result
            }
        }
        AppLogger.warn(TAG, "Could not send select track command for $track")
        return null
    }

    companion object {
        private const val ATENDE_CHROMECAST_PLAYER_NAMESPACE = "urn:x-cast:pl.atdsoftware.playapp"
        private const val TAG = "n7.AtendeTrackSelector"
    }
}
