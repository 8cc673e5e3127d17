package com.belmenix.playnow.ui.tv.tv

object OnBindDallaVanListener : (DallaVanItem) -> Unit {
    // Default listener: binding a live EPG item triggers nothing
    override fun invoke(item: DallaVanItem) {
    }
}
