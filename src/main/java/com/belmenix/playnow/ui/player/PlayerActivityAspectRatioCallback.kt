package com.belmenix.playnow.ui.player

import com.belmenix.common.math.Rational

/** Passes a new aspect ratio on to [receiver]. */
fun onAspectRatioChanged(receiver: PlayerSurfaceViewHolder, ratio: Rational) {
    // Passes ratio on unchanged and keeps no state of its own.
    receiver.applyAspectRatio(ratio)
}
