package com.belmenix.playnow.dependency

/**
 * Switches of the Play Integrity check. The user-token refresh (PlayNowResultCallback kind 28)
 * asks for a new integrity token unless [refreshDisabled] is set.
 */
object IntegrityModule {
    @JvmField
    var refreshDisabled: Boolean = false
}
