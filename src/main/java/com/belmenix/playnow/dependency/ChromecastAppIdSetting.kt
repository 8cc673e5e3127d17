/*
 * Implements Storage for a single app id setting. The one untyped field holds either the
 * SharedPreferences passed in or the stored value itself, and read and write branch on which it
 * holds.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.storage.Storage

// Backed by shared preferences when created with them, otherwise holds the value in memory.
class ChromecastAppIdSetting() : Storage {

    var value: Any? = null

    constructor(sharedPreferences: SharedPreferences) : this() {
        value = sharedPreferences
    }

    /**
     * With preferences, a missing key or null string falls back to the default text; in memory, a
     * read before any write throws.
     */
    override fun read() = when {
        value is SharedPreferences -> (value as SharedPreferences).getString(
                "newChromecastAppId",
                "CHROMECAST_APP_ID"
        ) ?: "CHROMECAST_APP_ID"

        else -> value ?: throw UninitializedPropertyAccessException("lateinit property value has not been initialized")
    }

    override fun write(value: Any) {
        when {
            // In preferences mode, a value that is not a String fails the cast and throws.
            this.value is SharedPreferences -> (this.value as SharedPreferences)
                    .edit().putString("newChromecastAppId", value as String).apply()
            else -> this.value = value
        }
    }
}
