package com.belmenix.common.data.repository

import android.content.SharedPreferences
import app.playnow.callbacks.BooleanPrefGetter
import app.playnow.callbacks.PrefsBackedStore
import app.playnow.callbacks.PreferenceReader

/**
 * [PrefsBackedStore] that uses single boolean or string preference to store its values.
 *
 * @param defaultValue value that will be used if there is no value for given [key] in [preferences]
 * @param key preference key in [preferences] that is used to store values
 * @param preferences [SharedPreferences] used to store values
 */
class SharedPreferencesBooleanRepository : PrefsBackedStore {
    /**
     * Boolean variant: written with putBoolean, and defaultValue also serves as the default when
     * the key is absent.
     */
    constructor(
        preferences: SharedPreferences,
        key: String,
        defaultValue: Boolean
    ) : super(
        prefs = preferences,
        key = key,
        reader = { prefs, key, default -> BooleanPrefGetter(defaultValue)(prefs, key, default as Boolean?) },
        writer = { editor, key, value -> editor.putBoolean(key, value as Boolean) },
        defaultValue = defaultValue
    )

    /**
     * String variant of the same store. Writes use putString, so a key written by one constructor
     * holds a different preference type than the other reads.
     */
    constructor(
        preferences: SharedPreferences,
        key: String,
        defaultValue: String?
    ) : super(
        prefs = preferences,
        key = key,
        reader = PreferenceReader(0, defaultValue),
        writer = { editor, key, value -> editor.putString(key, value as String) },
        defaultValue = defaultValue
    )
}
