package com.belmenix.playnow.ui.player

import com.belmenix.playnow.player.entity.PlayItem

/**
 * Is local renderer active
 */
internal val IsLocalRendererActive: (Boolean?, PlayItem?) -> Boolean = { isLocalRendererSelected, playItem ->
    isLocalRendererSelected == true && playItem != null
}
