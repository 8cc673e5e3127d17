package com.belmenix.playnow.ui.tabs

/** A tab that a click (ui.dialog.DispatchClickListener kind 8) selects. */
interface TabController {
    fun select()
}
