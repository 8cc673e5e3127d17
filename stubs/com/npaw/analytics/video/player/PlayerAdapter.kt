// Stand-in for the NPAW analytics SDK's com.npaw.analytics.video.player.PlayerAdapter (not
// served): the player side of a VideoAdapter. The fire* calls keep the view's state (started,
// joined, paused, buffering, seeking) as the SDK does, drop calls that make no sense in that state,
// and pass each accepted event to the VideoAdapter as a request.
package com.npaw.analytics.video.player

import com.npaw.analytics.utils.Log.getAnalytics
import com.npaw.analytics.video.VideoAdapter
import com.npaw.shared.extensions.Log

open class PlayerAdapter<PlayerT>(open val player: PlayerT?) {

    /** The VideoAdapter this adapter reports to; set when one is built with it. */
    var videoAdapter: VideoAdapter? = null
        internal set

    var isStarted = false
        private set
    var isJoined = false
        private set
    var isPaused = false
        private set
    var isBuffering = false
        private set
    var isSeeking = false
        private set

    /** Removes the listeners this adapter put on its player. */
    open fun dispose() {}

    private fun send(service: String, params: Map<String, Any?>?) {
        Log.getAnalytics().verbose("fire $service $params")
        videoAdapter?.sendRequest(service, params)
    }

    open fun fireStart(params: Map<String, Any>? = mutableMapOf()) {
        if (isStarted) return
        isStarted = true
        send("start", params)
    }

    open fun fireJoin(params: Map<String, Any>? = mutableMapOf()) {
        if (!isStarted) fireStart()
        if (isJoined) return
        isJoined = true
        send("joinTime", params)
    }

    open fun firePause(params: Map<String, Any>? = mutableMapOf()) {
        if (!isJoined || isPaused) return
        isPaused = true
        send("pause", params)
    }

    open fun fireResume(params: Map<String, Any>? = mutableMapOf()) {
        if (!isPaused) return
        isPaused = false
        send("resume", params)
    }

    open fun fireSeekBegin(convertFromBuffer: Boolean? = true, params: Map<String, Any>? = mutableMapOf()) {
        if (!isJoined || isSeeking) return
        if (isBuffering) {
            if (convertFromBuffer != true) return
            isBuffering = false
        }
        isSeeking = true
    }

    open fun fireSeekEnd(params: Map<String, Any>? = mutableMapOf()) {
        if (!isSeeking) return
        isSeeking = false
        send("seek", params)
    }

    open fun fireBufferBegin(convertFromSeek: Boolean? = false, params: Map<String, Any>? = mutableMapOf()) {
        if (!isJoined || isBuffering) return
        if (isSeeking) {
            if (convertFromSeek != true) return
            isSeeking = false
        }
        isBuffering = true
    }

    open fun fireBufferEnd(params: Map<String, Any>? = mutableMapOf()) {
        if (!isBuffering) return
        isBuffering = false
        send("bufferUnderrun", params)
    }

    open fun fireStop(params: Map<String, Any>? = mutableMapOf()) {
        if (!isStarted) return
        send("stop", params)
        isStarted = false
        isJoined = false
        isPaused = false
        isBuffering = false
        isSeeking = false
    }

    open fun fireError(params: MutableMap<String, Any>? = mutableMapOf()) {
        send("error", params)
    }

    open fun fireError(code: String?, msg: String?, errorMetadata: String?, exception: Exception?) {
        fireError(errorParams(code, msg, errorMetadata, exception))
    }

    /** An error that ends the view: reported, then stopped. */
    open fun fireFatalError(code: String?, msg: String?, errorMetadata: String?, exception: Exception?) {
        fireError(errorParams(code, msg, errorMetadata, exception))
        fireStop()
    }

    open fun fireStopAfterAdBreakStop() {
        fireStop()
    }

    open fun fireEvent(
        eventName: String? = null,
        dimensions: MutableMap<String, String>? = mutableMapOf(),
        values: MutableMap<String, String>? = mutableMapOf(),
        topLevelDimensions: MutableMap<String, String>? = mutableMapOf()
    ) {
        val params = LinkedHashMap<String, Any?>()
        params["name"] = eventName
        params["dimensions"] = dimensions
        params["values"] = values
        topLevelDimensions?.let { params.putAll(it) }
        send("infinity/video/event", params)
    }

    private fun errorParams(code: String?, msg: String?, errorMetadata: String?, exception: Exception?): MutableMap<String, Any> {
        val params = LinkedHashMap<String, Any>()
        code?.let { params["errorCode"] = it }
        (msg ?: exception?.message)?.let { params["errorMsg"] = it }
        errorMetadata?.let { params["errorMetadata"] = it }
        return params
    }
}
