package unnamed

/**
 * The media3 internals that the shrinker had inlined into the unnamed renderer files, whose call
 * sites call media3's public API instead (ExoPlayer.Builder's setters
 * and build(), removeAnalyticsListener, MediaSession.release() and MediaSession.Builder.build(),
 * MediaItem.Builder.build(), clearVideoSurfaceView, setMediaSources, EventLogger's logging). They use
 * media3's private members, so this file is not built.
 */
internal object InlinedMedia3Calls {

    // ExoPlayerRenderer: ExoPlayer.Builder's setters and build()
    fun builder() {
        // line.
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        androidx.media3.common.util.Assertions.checkState(!playerBuilder.s)
        playerBuilder.s = true
    }

    // ExoPlayerRenderer.start(): removeAnalyticsListener and MediaSession.release()
    fun release() {
        exoPlayer.A1()
        exoPlayer.A1()
        synchronized(androidx.media3.session.q_2.b) {
            androidx.media3.session.q_2.c.remove(mediaSession.a.i)
        }
    }

    // ExoPlayerRenderer.createMediaSource(): MediaItem.Builder.build()
    fun mediaItem() {
        val drmBuilder = P1()
        androidx.media3.common.util.Assertions.checkState(drmBuilder.a == null || drmBuilder.e != null)
        val localConfiguration = if (uri != null) {
            z_2(uri, null, if (drmBuilder.e != null) o0.w_2(drmBuilder) else null, null, streamKeys, null, subtitles, null,
                -9223372036854775807L)
        } else {
            null
        }
    }

    // ExoPlayerRenderer.setMaxHeight(): Parameters.Builder.setMaxVideoSize
    fun maxVideoSize() {
        parametersBuilder.b = maxHeight
    }

    // LoadTask: ExoPlayer.setMediaSource(s)
    fun setMediaSources() {
        player.A1()
        player.A1()
        player.A1()
        player.A1()
    }

    // ViewCallback: ExoPlayer.clearVideoSurfaceView
    fun clearVideoSurfaceView() {
        player.A1()
        val holder = surfaceView?.holder
        player.A1()
        // The clearing calls run only when the previous holder is the one the player
        // currently holds in u0.
        if (holder != null && holder == player.u0) {
            player.A1()
            player.p1()
            player.s1(null)
            player.m1(0, 0)
        }
    }

    // AnalyticsListener: EventLogger's loge/logd bodies
    fun eventLogger() {
        val b = b(
            eventTime,
            "audioTrackUnderrun",
            "$i, $j, $j2",
            null as Throwable?,
        )
        androidx.media3.common.util.Log.e(a, b)
        g(eventTime, "droppedFrames", i.toString())
        val s = b(
            eventTime,
            "internalError",
            "loadError",
            error,
        )
        androidx.media3.common.util.Log.e(a, s)
    }

    // RendererTask: MediaSession.Builder.build()'s defaults
    fun mediaSession() {
        val callback = I5.f_2(5)
        val bitmapLoader = c2.e_2(t0.g(context))
        obj.mediaSession = androidx.media3.session.q_2(
            context,
            sessionId,
            forwardingPlayer,
            customLayout,
            callback,
            empty,
            empty,
            bitmapLoader,
        )
    }
}
