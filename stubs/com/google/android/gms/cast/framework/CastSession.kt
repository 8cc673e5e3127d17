// Stand-in for com.google.android.gms.cast.framework.CastSession (cast-framework, not served):
// a session with a cast receiver, created by the session manager for the stand-in device. Its
// media client answers while it is connected; its messages to the receiver succeed.
package com.google.android.gms.cast.framework

import android.content.Context
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.CommonStatusCodes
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

    /** The receiver takes the message while the session is connected. */
    fun sendMessage(namespace: String, message: String): PendingResult<Status> =
        RemoteMediaClient.CompletedResult(
            if (isConnected) Status(CommonStatusCodes.SUCCESS) else Status(CAST_STATUS_NOT_CONNECTED, "Not connected")
        )

    private companion object {
        const val CAST_STATUS_NOT_CONNECTED = 2100
    }
}
