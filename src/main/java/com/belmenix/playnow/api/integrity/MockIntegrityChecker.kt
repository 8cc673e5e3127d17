/*
 * Does nothing when asked to check, and always reports a safe device with no check pending.
 */
package com.belmenix.playnow.api.integrity

import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest

class MockIntegrityChecker : IntegrityChecker {

    override fun checkIntegrity(playAuthToken: String, authRequest: AuthTokenRequest) {
        //No implementation
    }

    override val deviceIsSafe: Boolean get() = true
    override val isPending: Boolean get() = false
}
