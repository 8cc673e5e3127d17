/*
 * Maps each item to a LiveItem pairing its live value with a one-element list of its epgItem; null
 * input yields an empty list.
 */
package com.belmenix.playnow.ui.tv.tv

import app.catalog.items.DallaVanItem

object DallaVanToLiveItems : (List<DallaVanItem>?) -> List<LiveItem> {
    override fun invoke(dallaVanItems: List<DallaVanItem>?) =
        dallaVanItems?.map { LiveItem(it.live, listOf(it.epgItem)) } ?: emptyList()
}
