// Stand-in for com.google.android.gms.cast.MediaError (play-services-cast, not served):
// an error reported by a cast receiver for a media request.
package com.google.android.gms.cast

import org.json.JSONObject

class MediaError @JvmOverloads constructor(
    val type: String?,
    val requestId: Long,
    val detailedErrorCode: Int?,
    val reason: String?,
    val customData: JSONObject? = null
) {
    override fun toString(): String = "MediaError(type=$type, reason=$reason, code=$detailedErrorCode)"

    companion object {
        const val ERROR_TYPE_ERROR = "ERROR"
        const val ERROR_TYPE_INVALID_REQUEST = "INVALID_REQUEST"
        const val ERROR_TYPE_LOAD_FAILED = "LOAD_FAILED"
        const val ERROR_REASON_INVALID_MEDIA_SESSION_ID = "INVALID_MEDIA_SESSION_ID"
    }
}
