package com.belmenix.common.data.repository

import android.content.SharedPreferences
import app.playnow.callbacks.FlagRepository
import app.playnow.callbacks.PrefsBackedStore
import app.playnow.callbacks.PreferenceReader

/**
 * [PrefsBackedStore] that uses single string set preference to store its values.
 *
 * @param defaultValue value that will be used if there is no stored value in [preferences]
 * @param preferences [SharedPreferences] used to store values
 */
class SharedPreferencesStringSetRepository(
    preferences: SharedPreferences,
    defaultValue: MutableSet<String>
) : PrefsBackedStore(
    prefs = preferences,
    key = "searchRecent",
    reader = PreferenceReader(1, defaultValue),
    writer = { editor, key, value -> @Suppress("UNCHECKED_CAST") editor.putStringSet(key, value as Set<String>) },
    defaultValue = defaultValue
), FlagRepository
