package com.belmenix.playnow.dependency

import kotlinx.serialization.Serializable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import app.serialization.HttpUrlSerializer

@Serializable
data class ApiConfig(
    val baseUrl: @Serializable(with = HttpUrlSerializer::class) HttpUrl,
    val basicAuthCredentials: BasicAuthCredentials? = null
) {
    companion object {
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

    @Serializable data class BasicAuthCredentials(val user: String, val pass: String)
}
