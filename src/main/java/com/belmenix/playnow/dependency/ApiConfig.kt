/*
 * Describes which backend the app talks to: a base URL, serialized through HttpUrlSerializer, plus
 * optional basic-auth credentials. The companion holds fixed configs for several backends, and
 * PLAY_NOW picks one each time it is read.
 */
package com.belmenix.playnow.dependency

import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.serialization.HttpUrlSerializer

@Serializable
data class ApiConfig(
    val baseUrl: @Serializable(with = HttpUrlSerializer::class) HttpUrl,
    val basicAuthCredentials: BasicAuthCredentials? = null
) {
    companion object {
        /**
         * The config used when none is stored: the backend named by the system property
         * "playnow.api.url" (for runs and tests against a backend stand-in on this machine), else
         * PRODUCTION.
         */
        @JvmStatic
        val PLAY_NOW: ApiConfig
            get() = System.getProperty("playnow.api.url")?.toHttpUrlOrNull()?.let { ApiConfig(it) } ?: PRODUCTION

        @JvmField
        val PRODUCTION = ApiConfig("https://tv.example/".toHttpUrl())
        @JvmField
        val UAT =
            ApiConfig(
                "https://uat.tv-backend.example/".toHttpUrl(),
                BasicAuthCredentials("USERNAME", "PASSWORD_UAT")
            )
        @JvmField
        val PREPROD =
            ApiConfig(
                "https://preprod.tv-backend.example/".toHttpUrl(),
                BasicAuthCredentials("USERNAME", "PASSWORD_PREPROD")
            )
        @JvmField
        val DEV =
            ApiConfig(
                "https://dev.tv-backend.example/".toHttpUrl(),
                BasicAuthCredentials("USERNAME", "PASSWORD_DEV")
            )
    }

    /**
     * Serialized along with the URL; a null value means the config carries no credentials.
     */
    @Serializable data class BasicAuthCredentials(val user: String, val pass: String)
}
