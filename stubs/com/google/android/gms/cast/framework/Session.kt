// Stand-in for com.google.android.gms.cast.framework.Session (cast-framework, not served):
// a connection to a receiver; the session manager moves it through its states.
package com.google.android.gms.cast.framework

import android.content.Context

abstract class Session protected constructor(
    val context: Context,
    val category: String,
    val sessionId: String?
) {
    internal var state: Int = STATE_DISCONNECTED

    val isConnected: Boolean get() = state == STATE_CONNECTED
    val isConnecting: Boolean get() = state == STATE_CONNECTING
    val isDisconnected: Boolean get() = state == STATE_DISCONNECTED
    val isDisconnecting: Boolean get() = state == STATE_DISCONNECTING
    /**
     * Never true in this stub, whose session manager only connects and disconnects; the library
     * also suspends and resumes sessions.
     */
    val isResuming: Boolean get() = state == STATE_RESUMING
    val isSuspended: Boolean get() = state == STATE_SUSPENDED

    internal companion object {
        const val STATE_DISCONNECTED = 0
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2
        const val STATE_DISCONNECTING = 3
        const val STATE_RESUMING = 4
        const val STATE_SUSPENDED = 5
    }
}
