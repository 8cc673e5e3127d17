package com.belmenix.playnow.ui

/** A host that can show the login screen (MainActivity: the backchannel login dialog). */
interface LoginHost {
    fun showLoginDialog()
}
