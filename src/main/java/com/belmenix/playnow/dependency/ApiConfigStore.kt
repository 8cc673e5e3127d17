package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import kotlinx.serialization.json.Json

/**
 * The backend configuration chosen on the UAT screen, kept as JSON in [preferences] under [key].
 * Until one is stored, or when the stored one cannot be read, ApiConfig.PLAY_NOW stands.
 */
class ApiConfigStore(
    private val json: Json,
    private val preferences: SharedPreferences,
    private val key: String,
) : ApiConfigProvider {

    override fun getConfig(): ApiConfig =
        preferences.getString(key, null)
            ?.let { runCatching { json.decodeFromString(ApiConfig.serializer(), it) }.getOrNull() }
            ?: ApiConfig.PLAY_NOW

    override fun read(): ApiConfig = getConfig()

    /** An ApiConfig is stored; anything else (null included) removes the stored choice. */
    override fun write(obj: Any?) {
        preferences.edit().apply {
            if (obj is ApiConfig) putString(key, json.encodeToString(ApiConfig.serializer(), obj)) else remove(key)
        }.apply()
    }
}
