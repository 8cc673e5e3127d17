/*
 * Builds one transient audio focus request, with media usage and movie content type, on first use;
 * a separate nullable request field starts empty.
 */
package com.belmenix.playnow.dependency

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

class AudioFocusController(
    val appContext: Context
) {
    var audioFocusRequest: AudioFocusRequest? = null

    /**
     * lazy gives a Lazy, so callers read its value; the builder runs on that first read and every
     * later read returns the same request.
     */
    val audioFocusRequestProvider = lazy {
        val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).apply {
            setAudioAttributes(
                    AudioAttributes.Builder().apply {
                        setUsage(AudioAttributes.USAGE_MEDIA)
                        setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    }.build()
            )
        }

        builder.build()
    }
}
