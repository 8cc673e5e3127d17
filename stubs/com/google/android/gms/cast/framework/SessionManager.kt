// Stand-in for com.google.android.gms.cast.framework.SessionManager (cast-framework, not served):
// keeps the listeners and the current session. When the stand-in device's route is selected
// (CastContext), it creates a CastSession for that device, moves it through starting to started
// and tells the listeners; ending it tells them onSessionEnding and onSessionEnded.
package com.google.android.gms.cast.framework

import android.content.Context
import android.util.Log
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastDevice
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class SessionManager internal constructor(private val appContext: Context) {
    private val listeners = CopyOnWriteArrayList<Pair<SessionManagerListener<*>, Class<*>>>()

    private var session: CastSession? = null

    /** The session with the selected device; null while none is selected. */
    val currentSession: Session? get() = session

    val currentCastSession: CastSession? get() = session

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

    /** Starts a session with [device]; a session with another device ends first. */
    internal fun startSession(device: CastDevice) {
        session?.let { if (it.castDevice === device) return else endCurrentSession(true) }
        val sessionId = UUID.randomUUID().toString()
        val started = CastSession(appContext, CATEGORY, sessionId, device)
        session = started
        started.state = Session.STATE_CONNECTING
        notify(started) { onSessionStarting(it) }
        started.state = Session.STATE_CONNECTED
        notify(started) { onSessionStarted(it, sessionId) }
    }

    /** Ends the current session; [stopCasting] also stops the receiver's media. */
    fun endCurrentSession(stopCasting: Boolean) {
        val ending = session ?: return
        Log.d(TAG, "endCurrentSession($stopCasting)")
        ending.state = Session.STATE_DISCONNECTING
        notify(ending) { onSessionEnding(it) }
        if (stopCasting) ending.remoteMediaClient?.stop()
        session = null
        ending.state = Session.STATE_DISCONNECTED
        // The route goes back to this device (nothing more happens when it already has).
        MediaRouter.getInstance(appContext).unselect(MediaRouter.UNSELECT_REASON_STOPPED)
        notify(ending) { onSessionEnded(it, 0) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun notify(session: Session, call: SessionManagerListener<Session>.(Session) -> Unit) {
        listeners.filter { it.second.isInstance(session) }
            .forEach { (it.first as SessionManagerListener<Session>).call(session) }
    }

    private companion object {
        const val TAG = "CastSessionManager"
        const val CATEGORY = "cast"
    }
}
