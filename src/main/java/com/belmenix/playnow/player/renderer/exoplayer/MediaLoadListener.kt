package com.belmenix.playnow.player.renderer.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import s8.o_2
import s8.p_2

class MediaLoadListener(
    private val dashMediaSource: DashMediaSource,
    private val uri: Uri
) : MediaSourceEventListener {

    /**
     * Each reported manifest load puts the manifest URI back to uri; loads of other data types are
     * ignored.
     */
    override fun B(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: o_2,
        mediaLoadData: p_2
    ) {
        // Data type 4: manifest
        if (mediaLoadData.a == 4) {
            dashMediaSource.replaceManifestUri(uri)
        }
    }
}
