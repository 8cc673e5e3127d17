package com.belmenix.playnow.model.cast.player

import com.belmenix.playnow.model.cast.entity.ChromeCastPlayerCustomData
import com.belmenix.playnow.player.renderer.RenderItem

/** The item the custom data was sent with. */
internal fun ChromeCastPlayerCustomData.toRenderItem(): RenderItem = customData
