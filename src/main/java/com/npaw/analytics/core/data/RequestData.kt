package com.npaw.analytics.core.data

data class RequestData(
    val params: Map<String, String>,
    val body: String?,
    val event: String,
    val unixTime: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val onSuccessCallback: () -> Unit = {},
    val onFailCallback: () -> Unit = {},
) {
    // Last "_"-separated segment of the request code, parsed as a number
    val viewId: Long?
        get() = params["code"]?.split("_")?.lastOrNull()?.toLongOrNull()
}
