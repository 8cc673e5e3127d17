package com.belmenix.playnow.ui.player.overlay.settings

import android.view.View

class FragmentClickListener(private val fragment: PlayerSettingsFragment) :
    View.OnClickListener {

    /**
     * Does nothing while the fragment's contentProvider is null.
     */
    override fun onClick(v: View?) {
        fragment.contentProvider?.invoke()
    }
}
