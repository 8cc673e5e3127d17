/*
 * After each completed load whose data type is the manifest, points the DASH source at the stored
 * URI so later manifest fetches use it; other completed loads and other events are ignored.
 */
package com.belmenix.playnow.player.renderer.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData

class MediaLoadListener(
    private val dashMediaSource: DashMediaSource,
    private val uri: Uri
) : MediaSourceEventListener {

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // Data type 4: manifest
        if (mediaLoadData.dataType == 4) {
            // Runs on every completed manifest load, refreshes included, repeating the same
            // replacement each time.
            dashMediaSource.replaceManifestUri(uri)
        }
    }
}
