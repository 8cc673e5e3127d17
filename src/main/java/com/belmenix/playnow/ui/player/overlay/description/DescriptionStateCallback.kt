package com.belmenix.playnow.ui.player.overlay.description

import android.view.View
import androidx.core.view.isVisible
import app.cache.holder.DeviceConfig
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem

/**
 * The future-programme description's state. Kind 3 gets whether the programme can still get a
 * reminder or a record (not started, on one of the user's channels, subscriber known) and shows
 * the control bar of this device kind only then; kind 4 gets the programme described: its title
 * heads the screen and [target] (FutureDescriptionAction kind 0) wires its buttons.
 */
internal class DescriptionStateCallback(
    private val fragment: FuturePastBaseDescriptionFragment,
    private val target: Any?,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            3 -> {
                val available = value as Boolean? == true
                fragment.binding?.root?.run {
                    findViewById<View>(R.id.player_phone_control_bottom)?.isVisible = available && DeviceConfig.controlsForPhone
                    findViewById<View>(R.id.player_tablet_control_bottom)?.isVisible = available && !DeviceConfig.controlsForPhone
                }
            }
            else -> {
                val item = value as ExtEpgItem? ?: return
                fragment.firstEvents.value = item.title
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(item.epgItem)
            }
        }
    }
}
