package com.belmenix.playnow.ui.tv.tv

import app.catalog.items.DallaVanItem

object OnBindDallaVanListener : (DallaVanItem) -> Unit {
    // Default listener: binding a live EPG item triggers nothing
    override fun invoke(item: DallaVanItem) {
    }
}
