package com.belmenix.common.data.storage

import android.content.SharedPreferences
import app.storage.SharedPreferencesEntry

/**
 * [SharedPreferencesEntry] that uses single [String] preference to store its values.
 *
 * @param preferences [SharedPreferences] used to store values
 */
class SharedPreferencesStringStorage(preferences: SharedPreferences) : SharedPreferencesEntry<String?>(
    preferences = preferences,
    key = "player_debug_options",
    reader = SharedPreferences::getString,
    writer = SharedPreferences.Editor::putString,
    defaultValue = null
)
