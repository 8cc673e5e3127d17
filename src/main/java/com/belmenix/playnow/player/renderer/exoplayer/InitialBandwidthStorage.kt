package com.belmenix.playnow.player.renderer.exoplayer

import android.content.SharedPreferences
import org.json.JSONObject
import settings.PlaybackSettingsRepository

/**
 * The initial bitrate estimates of the bandwidth meter by network type, kept in [preferences]
 * under [key] as a JSON object; empty until the first estimates are stored.
 */
class InitialBandwidthStorage(
    private val preferences: SharedPreferences,
    private val key: String,
) : PlaybackSettingsRepository<Map<Int, Long>> {

    override fun get(): Map<Int, Long> {
        val json = JSONObject(preferences.getString(key, null) ?: return emptyMap())
        return json.keys().asSequence().associate { networkType -> networkType.toInt() to json.getLong(networkType) }
    }

    override fun set(value: Map<Int, Long>) {
        val json = JSONObject()
        value.forEach { (networkType, bitrate) -> json.put(networkType.toString(), bitrate) }
        preferences.edit().putString(key, json.toString()).apply()
    }
}
