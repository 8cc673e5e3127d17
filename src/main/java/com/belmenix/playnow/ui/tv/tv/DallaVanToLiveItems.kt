package com.belmenix.playnow.ui.tv.tv

import app.catalog.items.DallaVanItem
import com.belmenix.playnow.api.v2.common.dto.LiveItem

object DallaVanToLiveItems : (List<DallaVanItem>?) -> List<LiveItem> {
    /**
     * Null input gives an empty list; otherwise order and size are kept.
     */
    override fun invoke(dallaVanItems: List<DallaVanItem>?) =
        dallaVanItems?.map { it.toLiveItem() } ?: emptyList()
}
