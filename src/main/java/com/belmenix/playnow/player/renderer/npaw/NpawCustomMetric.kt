package com.belmenix.playnow.player.renderer.npaw

/**
 * The custom metrics the app reports to NPAW, each under its own key. A metric with a [value]
 * is always sent with it; the others are sent only when measured.
 */
enum class NpawCustomMetric(val key: String, val value: Int? = null) {
    CONFIG_REQUEST_TIME("configRequestTime"),
    DRM_KEYS_REQUEST_TIME("drmKeysRequestTime"),
    CDN_MANIFEST_REQUEST_TIME("cdnManifestRequestTime"),
}
