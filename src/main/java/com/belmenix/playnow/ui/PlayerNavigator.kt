package com.belmenix.playnow.ui

/** An ancestor of a channel's screen that takes its player back to the live broadcast (ChannelFragment). */
interface PlayerNavigator {
    fun toReturnToLive()
}
