package com.belmenix.common.data.storage

import android.content.SharedPreferences

/**
 * The string set under [key], or [defaultValue] when there is none. The set is copied, because the
 * one SharedPreferences returns must not be changed.
 */
fun SharedPreferences.getStringSetSafe(key: String, defaultValue: Set<String>): Set<String> =
    getStringSet(key, defaultValue)?.toSet() ?: defaultValue
