/*
 * Stores an ApiConfig as JSON under the "newUrl" preference key and reads it back, with write and
 * read forming the DependencyProvider contract.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import serialization.JsonCodec

class RemoteConfigStore(private val preferences: SharedPreferences, private val json: JsonCodec) :
    DependencyProvider<ApiConfig> {

    override fun write(value: ApiConfig) {
        preferences.edit().putString("newUrl", json.encode(ApiConfig.serializer(), value)).apply()
    }

    // Falls back to the default config when nothing readable is stored.
    fun load(): ApiConfig {
        val savedString: String? =
            preferences.getString("newUrl", null)

        if (savedString != null) {
            val api = savedString.let {
                // A decode failure is caught and treated like a missing value, so a corrupt or
                // unreadable stored string yields ApiConfig.PLAY_NOW instead of an exception.
                try {
                    json.decode(ApiConfig.serializer(), it) as ApiConfig
                } catch (_: Throwable) {
                    null
                }
            }
            if (api != null) return api
        }
        return ApiConfig.PLAY_NOW
    }

    override fun read(): ApiConfig = load()

}
