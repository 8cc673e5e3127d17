package com.belmenix.playnow.ui.account

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayFragment
import com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment

/** PlayerActivity's overlays, built on first use: kind 19 the live overlay, any other the VOD overlay. */
class ValueProvider(private val kind: Int) : () -> Fragment {
    override fun invoke(): Fragment = when (kind) {
        19 -> LivePlayerOverlayFragment()
        else -> VodPlayerOverlayFragment()
    }
}
