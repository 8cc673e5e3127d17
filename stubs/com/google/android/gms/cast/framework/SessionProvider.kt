// Stand-in for com.google.android.gms.cast.framework.SessionProvider (cast-framework, not served):
// a factory of sessions of one route category.
package com.google.android.gms.cast.framework

import android.content.Context

abstract class SessionProvider protected constructor(val context: Context, val category: String) {
    abstract fun createSession(sessionId: String?): Session?
    abstract fun isSessionRecoverable(): Boolean
}
