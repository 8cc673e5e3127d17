package com.belmenix.playnow.api.integrity

import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest

/** Checks that the device and the app are genuine (Play Integrity). */
interface IntegrityChecker {
    val deviceIsSafe: Boolean

    val isPending: Boolean

    fun checkIntegrity(playAuthToken: String, authRequest: AuthTokenRequest)
}
