package com.belmenix.playnow.player.renderer.exoplayer

import android.content.Context
import android.os.Handler
import com.belmenix.playnow.player.renderer.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import w9.h_2
import w9.x_2

/**
 * Renderer factory that puts BoxVideoRenderer ahead of everything the superclass would normally
 * create.
 */
internal class BoxRenderersFactory(context: Context) : k7.f_2(context) {

    var tunnelingEnabled: Boolean = false

    override fun h(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: x_2,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>
    ) {
        // Added first so it heads the out list; the trailing 50 is passed through to
        // BoxVideoRenderer unchanged.
        out.add(
            BoxVideoRenderer(
                context,
                mediaCodecSelector,
                allowedVideoJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                50
            )
        )

        // Defaults are collected in a separate list so they can be filtered before being appended
        // to out.
        val defaultRenderers = ArrayList<Renderer>()
        super.h(
            context,
            extensionRendererMode,
            mediaCodecSelector,
            enableDecoderFallback,
            eventHandler,
            eventListener,
            allowedVideoJoiningTimeMs,
            defaultRenderers
        )

        // The default renderers of this type are left out in favour of BoxVideoRenderer
        defaultRenderers.removeAll { it is h_2 }
        out.addAll(defaultRenderers)
    }
}
