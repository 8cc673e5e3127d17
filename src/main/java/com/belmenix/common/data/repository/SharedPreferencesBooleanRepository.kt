package com.belmenix.common.data.repository

import android.content.SharedPreferences
import app.playnow.callbacks.BooleanPrefGetter
import app.playnow.callbacks.PrefsBackedStore
import app.playnow.callbacks.SwitchingFunction

/**
 * [PrefsBackedStore] that uses single boolean or string preference to store its values.
 *
 * @param initialValue value that will be used if there is no value for given [key] in [preferences]
 * @param key preference key in [preferences] that is used to store values
 * @param preferences [SharedPreferences] used to store values
 */
class SharedPreferencesBooleanRepository : PrefsBackedStore<Any?> {
    /**
     * Boolean variant: written with putBoolean, and initialValue also serves as the default when
     * the key is absent.
     */
    constructor(
        preferences: SharedPreferences,
        key: String?,
        initialValue: Boolean
    ) : super(
        preferences = preferences,
        key = key,
        reader = BooleanPrefGetter(initialValue),
        writer = SharedPreferences.Editor::putBoolean,
        initialValue = initialValue
    )

    /**
     * String variant of the same store. Writes use putString, so a key written by one constructor
     * holds a different preference type than the other reads.
     */
    constructor(
        preferences: SharedPreferences,
        key: String?,
        initialValue: String?
    ) : super(
        preferences = preferences,
        key = key,
        reader = SwitchingFunction(0, initialValue),
        writer = SharedPreferences.Editor::putString,
        initialValue = initialValue
    )
}
