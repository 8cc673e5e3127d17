package com.belmenix.playnow.ui.player

import com.belmenix.playnow.player.renderer.Renderer
import com.belmenix.playnow.ui.player.PlayerViewModel.RendererType

/**
 * Extractor of renderer type from renderer
 */
internal val CurrentRendererType: (Renderer?) -> RendererType? = { renderer ->
    when (renderer?.id) {
        "ExoPlayerRenderer" -> RendererType.LOCAL
        "ChromeCastRenderer" -> RendererType.CAST
        else -> null
    }
}
