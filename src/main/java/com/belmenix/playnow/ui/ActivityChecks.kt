package com.belmenix.playnow.ui

/** Tells whether the activity can still take UI work (not finishing, not destroyed). */
interface ActivityChecks {
    fun checkActivity(): Boolean
}
