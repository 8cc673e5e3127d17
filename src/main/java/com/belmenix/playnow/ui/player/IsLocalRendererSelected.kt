package com.belmenix.playnow.ui.player

import com.belmenix.playnow.ui.player.PlayerViewModel.RendererType

/**
 * Is local renderer selected
 */
internal val IsLocalRendererSelected: (RendererType?) -> Boolean = { rendererType ->
    rendererType == RendererType.LOCAL
}
