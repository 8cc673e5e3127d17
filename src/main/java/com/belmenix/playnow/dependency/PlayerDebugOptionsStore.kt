package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.storage.Storage
import com.belmenix.playnow.debug.PlayerDebugOptions
import kotlinx.serialization.json.Json

/**
 * The player's debug options set on the hidden menus, kept as JSON in [preferences] under [key].
 * Until some are stored, or when the stored ones cannot be read, PlayerDebugOptions() (all off)
 * stands.
 */
class PlayerDebugOptionsStore(
    private val json: Json,
    private val preferences: SharedPreferences,
    private val key: String,
) : Storage {

    override fun read(): PlayerDebugOptions =
        preferences.getString(key, null)
            ?.let { runCatching { json.decodeFromString(PlayerDebugOptions.serializer(), it) }.getOrNull() }
            ?: PlayerDebugOptions()

    /** PlayerDebugOptions are stored; null removes the stored ones. */
    override fun write(obj: Any?) {
        preferences.edit().apply {
            if (obj is PlayerDebugOptions) putString(key, json.encodeToString(PlayerDebugOptions.serializer(), obj)) else remove(key)
        }.apply()
    }
}
