package com.belmenix.common.data.storage

import android.content.SharedPreferences
import app.storage.CollectionStorage
import app.storage.SharedPreferencesEntry

/**
 * [SharedPreferencesEntry] that uses single string set preference to store its values.
 *
 * @param preferences [SharedPreferences] used to store values
 */
class SharedPreferencesStringSetStorage(preferences: SharedPreferences) : SharedPreferencesEntry<Set<String>>(
    preferences = preferences,
    key = "Cookies",
    reader = SharedPreferences::getStringSetSafe,
    writer = SharedPreferences.Editor::putStringSet,
    defaultValue = emptySet()
), CollectionStorage {
    // writeAll adds the strings, writeSet removes them, as SerializedSetPreference does with cookies.
    override fun writeAll(iterable: Iterable<*>) = write(read() + iterable)

    override fun writeSet(set: Set<*>) = write(read() - set)
}
