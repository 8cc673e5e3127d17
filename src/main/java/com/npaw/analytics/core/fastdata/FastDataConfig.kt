/*
 * Holds FastData settings read from short JSON keys, with intervals in seconds and millisecond
 * values derived from them. base() returns the defaults with a null token.
 */
package com.npaw.analytics.core.fastdata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FastDataConfig(
    @Json(name = "h") val host: String = "",
    @Json(name = "c") val token: String? = "",
    @Json(name = "pt") val pingTime: Int = 5,
    @Json(name = "bt") val beatTime: Int = 30,
    @Json(name = "st") val sessionTime: Int = 120
) {
    /**
     * For example, pingTime 5 gives 5000. The multiplication is done in Int before the result is
     * widened to Long.
     */
    val pingTimeMS = (pingTime * 1000).toLong()
    val beatTimeMS = (beatTime * 1000).toLong()

    companion object {
        fun base(): FastDataConfig {
            return FastDataConfig(token = null)
        }
    }
}
