package com.belmenix.playnow.ui.tv.tv

/**
 * Run when the user has finished on a screen that the TV screen opened over itself (such as
 * creating the favourite channel list), so the TV screen can go on from there.
 */
typealias TvNavigationCallback = () -> Unit
