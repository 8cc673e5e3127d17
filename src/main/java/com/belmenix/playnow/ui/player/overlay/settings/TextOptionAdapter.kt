/*
 * Options adapter whose rows render PlayerTracks values, kept in submitted order.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.view.ViewGroup

class TextOptionAdapter : OptionsAdapter() {

    override fun createViewHolder(parent: ViewGroup): SettingsViewHolder =
        OptionViewHolder(parent, 0)
}
