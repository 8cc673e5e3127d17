// Stand-in for com.google.android.gms.cast.framework.SessionManager (cast-framework, not served):
// keeps the listeners; since no cast device is ever found, there is never a current session
// and no listener is ever called.
package com.google.android.gms.cast.framework

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class SessionManager internal constructor() {
    private val listeners = CopyOnWriteArrayList<Pair<SessionManagerListener<*>, Class<*>>>()

    /** Always null: no device, no session. */
    val currentSession: Session? get() = null

    /** Always null: no device, no session. */
    val currentCastSession: CastSession? get() = null

    fun addSessionManagerListener(listener: SessionManagerListener<Session>) {
        addSessionManagerListener(listener, Session::class.java)
    }

    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {
        Log.d(TAG, "addSessionManagerListener($listener)")
        listeners.add(listener to sessionClass)
    }

    fun removeSessionManagerListener(listener: SessionManagerListener<Session>) {
        removeSessionManagerListener(listener, Session::class.java)
    }

    fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {
        listeners.removeAll { it.first === listener }
    }

    fun endCurrentSession(stopCasting: Boolean) {
        Log.d(TAG, "endCurrentSession($stopCasting): no session")
    }

    private companion object {
        const val TAG = "CastSessionManager"
    }
}
