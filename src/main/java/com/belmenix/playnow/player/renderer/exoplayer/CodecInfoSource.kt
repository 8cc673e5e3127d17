package com.belmenix.playnow.player.renderer.exoplayer

import androidx.lifecycle.LiveData
import com.google.android.exoplayer2.source.dash.manifest.DashManifest

/**
 * The decoders in use and the loaded DASH manifest, for the debug overlay and analytics.
 */
interface CodecInfoSource {
    val videoCodecInfo: LiveData<CodecInfo?>
    val audioCodecInfo: LiveData<CodecInfo?>
    val manifest: LiveData<DashManifest?>
}
