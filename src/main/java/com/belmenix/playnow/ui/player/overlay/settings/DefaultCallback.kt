/*
 * Supplies a settings-item callback that rejects every item by returning false.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import playback.PlayerSettingsItem

internal object DefaultCallback : (PlayerSettingsItem) -> Boolean {
    override fun invoke(p1: PlayerSettingsItem): Boolean = false
}
