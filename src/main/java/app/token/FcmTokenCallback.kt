package app.token

/** Gets the FCM token that FcmTokenFetcher fetched, or null when no messaging service was available. */
fun interface FcmTokenCallback {
    fun onResult(token: String?)
}
