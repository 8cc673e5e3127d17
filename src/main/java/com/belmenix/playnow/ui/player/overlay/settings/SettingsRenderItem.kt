package com.belmenix.playnow.ui.player.overlay.settings

import app.callbacks2.RendererManager
import com.belmenix.playnow.player.renderer.RenderItem

/** The item the renderer manager plays (its DRM choice caps the video height). */
internal val RendererManager.renderItem get() = currentItemState.value as RenderItem?
