package com.belmenix.playnow.debug

import kotlinx.serialization.Serializable
import com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerRenderer.DebugOptions

/**
 * The player's debug settings that the hidden menus store ("player_debug_options"): the options
 * handed to the player and whether the player's logs are shown. The defaults are all off.
 */
@Serializable
data class PlayerDebugOptions(
    val dbgOpt: DebugOptions = DebugOptions(),
    val showPlayerLogs: Boolean = false
) {
    val debugOptions: DebugOptions get() = dbgOpt
}
