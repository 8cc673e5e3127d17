/*
 * Persists the device UUID in a private SharedPreferences file, implementing CoreStorageContract.
 * The UUID methods go through private typed helpers that read with fixed defaults and write one
 * key per edit.
 */
package com.npaw.analytics.core.data.persistance

import android.content.Context
import android.content.SharedPreferences

class CoreSharedPreferencesManager(context: Context): CoreStorageContract {

    companion object {
        const val PREFERENCES_FILE_NAME = "npaw_app_analitics"
        const val PREFERENCES_DEVICE_UUID = "device_uuid"
    }

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)

    private fun getLong(key: String): Long {
        // Returns -1 when the key is absent.
        return sharedPreferences.getLong(key, -1)
    }

    private fun getString(key: String): String? {
        // A null result means no value has been saved under the key.
        return sharedPreferences.getString(key, null)
    }

    private fun saveLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    private fun saveString(key: String, value: String?) {
        // apply() updates memory at once and writes to disk in the background, so a later read in
        // this process already sees the new value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    override fun getDeviceUUID(): String? {
        return getString(PREFERENCES_DEVICE_UUID)
    }

    override fun saveDeviceUUID(deviceUUID: String) {
        saveString(PREFERENCES_DEVICE_UUID, deviceUUID)
    }


}
