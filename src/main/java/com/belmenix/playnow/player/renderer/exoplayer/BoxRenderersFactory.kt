/*
 * Builds the video renderer list so that BoxVideoRenderer comes first and the library's default
 * video renderers follow, with every MediaCodecVideoRenderer among the defaults dropped.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer
import com.google.android.exoplayer2.video.VideoRendererEventListener

internal class BoxRenderersFactory(context: Context) : com.google.android.exoplayer2.DefaultRenderersFactory(context) {

    var tunnelingEnabled: Boolean = false

    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>
    ) {
        // Added before anything else, so it precedes every renderer appended below; the other
        // arguments are the ones this method received.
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

        // The defaults go into a separate list so the filter below cannot remove entries already
        // in out, BoxVideoRenderer included.
        val defaultRenderers = ArrayList<Renderer>()
        super.buildVideoRenderers(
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
        defaultRenderers.removeAll { it is MediaCodecVideoRenderer }
        // Whatever survives the filter, such as extension video renderers when
        // extensionRendererMode allows them, keeps the order the superclass gave it.
        out.addAll(defaultRenderers)
    }
}
