package com.belmenix.playnow.ui.player

import android.view.View
import kotlinx.coroutines.delay

/** Hides the fast forward content again after a short delay unless playback was resumed meanwhile. */
suspend fun PlayerActivity.hideFastForwardUnlessResumed() {
    // Gives a resume 300 ms to set resumedFlag before hiding.
    delay(300)
    if (resumedFlag == false) {
        binding.fastForwardContent.visibility = View.GONE
        showOverlay()
    }
}
