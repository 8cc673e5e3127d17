/*
 * Picks a render item: the one passed in when non-null, otherwise one built from the stored custom
 * data, else null.
 */
package com.belmenix.playnow.model.cast.player

import com.belmenix.playnow.model.cast.entity.atende.AtendeChromecastPlayerCustomData
import com.belmenix.playnow.player.renderer.RenderItem

internal class CustomDataRenderItem(
    private val customData: AtendeChromecastPlayerCustomData?
) : Function1<RenderItem?, RenderItem?> {

    override fun invoke(item: RenderItem?): RenderItem? =
        item ?: customData?.toRenderItem()
}
