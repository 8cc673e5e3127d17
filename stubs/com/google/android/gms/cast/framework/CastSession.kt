// Stand-in for com.google.android.gms.cast.framework.CastSession (cast-framework, not served):
// a session with a cast receiver. SessionManager never creates one (no device is found).
package com.google.android.gms.cast.framework

import android.content.Context
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status

class CastSession internal constructor(
    context: Context,
    category: String,
    sessionId: String?,
    val castDevice: CastDevice?
) : Session(context, category, sessionId) {

    /** Null while the session is not connected. */
    val remoteMediaClient: RemoteMediaClient?
        get() = if (isConnected) client else null

    private val client = RemoteMediaClient()

    val applicationStatus: String? get() = null

    /** Without a connected receiver the message is not delivered. */
    fun sendMessage(namespace: String, message: String): PendingResult<Status> =
        RemoteMediaClient.CompletedResult(Status(CAST_STATUS_NOT_CONNECTED, "No cast device"))

    private companion object {
        const val CAST_STATUS_NOT_CONNECTED = 2100
    }
}
