/*
 * Follows the current Cast session and publishes values derived from it as LiveData. The private
 * session MutableLiveData is the single shared state: the state description, the renderer and the
 * device's friendly name are all mapped from it. A session manager listener sets it when a session
 * starts or resumes, and clears it when a session ends, releasing the renderer first. If the
 * shared CastContext cannot be obtained, sessionManager is null and no listener is registered.
 * Track selection and the audio track list are read from the current session's remote media client
 * on each access.
 */
package com.belmenix.playnow.model.cast

import android.content.Context

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R

import com.belmenix.common.kotlin.causes

import app.livedata.map
import androidx.lifecycle.LiveData
import cast.player.ChromeCastRenderer
import app.livedata.toMediator

import app.callbacks2.Renderer

import app.cast.tracks.CastMediaAudioTrack

class CastManager(context: Context) {
    val sessionManager: SessionManager?
    private val session: MutableLiveData<CastSession?>

    val isLargeScreen: Boolean
    val sessionState: MediatorLiveData<String?>
    private val mutableActiveTrackIds: MutableLiveData<List<Long>>
    val activeTrackIds: MutableLiveData<List<Long>>
    val tracks: MediatorLiveData<Renderer?>
    val sessionInfo: MediatorLiveData<String?>

    init {
        // runCatching turns any exception from getting the shared context into a failure result,
        // so construction goes on and sessionManager ends up null instead of throwing.
        val castContextResult = runCatching { CastContext.getSharedInstance(context) }
        AppLogger.w(LOG_TAG, "Cast Context result: $castContextResult", null)
        if (castContextResult.isFailure) {
            AppLogger.i(
                LOG_TAG,
                "Could not get cast context: ${
                    castContextResult.exceptionOrNull()?.let { error ->
                        error.causes().joinToString(": ") { it.toString() }
                    }
                }",
                null
            )
        }
        sessionManager = castContextResult.getOrNull()?.sessionManager

        session = MutableLiveData<CastSession?>().apply {
            // Seeds the value with a session that is already active, because the listener only
            // reports starts and resumes that happen after it is added.
            value = sessionManager?.currentCastSession
        }

        isLargeScreen = context.resources.getBoolean(R.bool.largeScreen)

        sessionState = session.map { it?.describe() }

        mutableActiveTrackIds = MutableLiveData()
        activeTrackIds = mutableActiveTrackIds

        tracks = session
            .map { it?.remoteMediaClient }
            .toMediator()
            .map { remoteMediaClient ->
                remoteMediaClient?.let {
                    // A new renderer is built for each remote media client value, paired with
                    // whatever session is current at that moment.
                    ChromeCastRenderer(session.value, it).apply {
                        mediaSessionFlag = isLargeScreen
                    }
                }
            }

        sessionInfo = session
            .map { it?.castDevice }
            .map { it?.friendlyName }

        // Keeps the observed session in sync with the cast framework
        val listener = object : SessionManagerListener<Session> {
            override fun onSessionStarting(session: Session) {}

            override fun onSessionStarted(session: Session, sessionId: String) {
                // A session that is not a CastSession becomes null here, which clears the observed
                // session in the same way an ended one does.
                updateSession(this@CastManager, session as? CastSession)
            }

            override fun onSessionStartFailed(session: Session, error: Int) {}

            override fun onSessionEnding(session: Session) {}

            // Runs for every ended session, whatever the error code.
            override fun onSessionEnded(session: Session, error: Int) {
                releaseSession(this@CastManager)
            }

            override fun onSessionResuming(session: Session, sessionId: String) {}

            override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
                updateSession(this@CastManager, session as? CastSession)
            }

            override fun onSessionResumeFailed(session: Session, error: Int) {}

            override fun onSessionSuspended(session: Session, reason: Int) {}
        }

        sessionManager?.addSessionManagerListener(listener)
    }

    companion object {
        private const val LOG_TAG = "n7.CastManager"

        fun updateSession(castManager: CastManager, session: CastSession?) {
            AppLogger.w(LOG_TAG, "Update cast session: ${session?.describe()}", null)
            AppLogger.w(LOG_TAG, "Previous cast session: ${castManager.session.value?.describe()}", null)

            castManager.session.value = session
        }

        fun releaseSession(castManager: CastManager) {
            AppLogger.w(LOG_TAG, "Release cast session", null)

            // Runs before the session is cleared, while tracks still holds the renderer built for
            // the ending session.
            castManager.tracks.value?.release()
            // Writes null only when a session is set, so a repeated end does not emit a second
            // null.
            castManager.session.takeIf { it.value != null }?.also { it.value = null }
        }

        private fun CastSession.describe(): String {
            val device = castDevice
            val deviceString = device?.let { "CastDevice{id=${it.deviceId} name=${it.friendlyName}}" }
            // The first true flag wins. If none are set, the session's applicationStatus is used,
            // which interpolates as "null" when absent.
            val stateString = when {
                isConnected -> "connected"
                isDisconnected -> "disconnected"
                isConnecting -> "connecting"
                isDisconnecting -> "disconnecting"
                isResuming -> "resuming"
                isSuspended -> "suspended"
                else -> applicationStatus
            }

            return "CastSession{device=$deviceString state=$stateString}"
        }
    }

    /**
     * Does nothing without a session or remote client. It sends the ids to the receiver and does
     * not update activeTrackIds.
     */
    fun setActiveTrackIds(activeTrackIds: ArrayList<Long>) {
        session.value?.remoteMediaClient?.setActiveMediaTracks(activeTrackIds.toLongArray())
    }

    /**
     * Keeps the first audio track for each language. For example, two English tracks and one
     * French track give two entries. This is null when there is no session or media info.
     */
    val groupedTracks: Set<CastMediaAudioTrack>?
        get() = mediaTracks
            ?.filter { it.type == MediaTrack.TYPE_AUDIO }
            ?.groupBy { it.language }
            ?.map { (_, audioTracks) ->
                CastMediaAudioTrack(audioTracks.first())
            }?.toSet()

    internal val mediaTracks: List<MediaTrack>?
        get() = session.value?.remoteMediaClient?.mediaInfo?.mediaTracks

    /**
     * Read fresh from the session on every access, so it changes as the session changes.
     */
    val remoteMediaClient get() = session.value?.remoteMediaClient

    /** The renderer of the current session's remote media client (the one the playback controller gets); null without a session. */
    val castRenderer: LiveData<Renderer?> get() = tracks
}
