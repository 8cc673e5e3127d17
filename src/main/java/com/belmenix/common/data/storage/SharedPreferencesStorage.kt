/*
 * Binds one SharedPreferences key to a ValueStorage of a fixed type, with one nested subclass per
 * supported type. Each subclass passes the matching getter and Editor putter as function
 * references, plus the default returned when the key is absent. read calls the reader with the key
 * and defaultValue; write opens an editor, runs the writer, then calls apply(). The private
 * constructor means only classes declared inside this one can subclass it.
 */
package com.belmenix.common.data.storage

import android.content.SharedPreferences
import kotlin.reflect.KFunction3

abstract class SharedPreferencesStorage<T> private constructor(
	val sharedPreferences: SharedPreferences,
	val key: String,
	private val reader: KFunction3<SharedPreferences, String, T, T>,
	private val writer: KFunction3<SharedPreferences.Editor, String, T, SharedPreferences.Editor>,
	val defaultValue: T
) : ValueStorage<T> {

	/**
	 * Changes made via apply() show at once in this SharedPreferences instance but reach disk
	 * asynchronously, with no success result.
	 */
	override fun write(value: T) {
		sharedPreferences.edit()
			.writeValue(key = key, value = value)
			.apply()
	}

	override fun read(): T =
		sharedPreferences.readValue(key)

	/**
	 * If the key holds a value of a different type, the Android getter throws ClassCastException
	 * instead of returning defaultValue.
	 */
	fun SharedPreferences.readValue(key: String): T =
		reader(this, key, defaultValue)

	class SharedPreferencesStringStorage constructor(
		sharedPreferences: SharedPreferences,
		key: String
	) : SharedPreferencesStorage<String?>(
		sharedPreferences = sharedPreferences,
		key = key,
		reader = SharedPreferences::getString,
		writer = SharedPreferences.Editor::putString,
		defaultValue = null
	)

	class SharedPreferencesIntStorage constructor(
		sharedPreferences: SharedPreferences,
		key: String
	) : SharedPreferencesStorage<Int>(
		sharedPreferences = sharedPreferences,
		key = key,
		reader = SharedPreferences::getInt,
		writer = SharedPreferences.Editor::putInt,
		defaultValue = 0
	)

	class SharedPreferencesLongStorage(
		sharedPreferences: SharedPreferences,
		key: String
	) : SharedPreferencesStorage<Long>(
		sharedPreferences = sharedPreferences,
		key = key,
		reader = SharedPreferences::getLong,
		writer = SharedPreferences.Editor::putLong,
		defaultValue = 0L
	)

	class SharedPreferencesFloatStorage constructor(
		sharedPreferences: SharedPreferences,
		key: String
	) : SharedPreferencesStorage<Float>(
		sharedPreferences = sharedPreferences,
		key = key,
		reader = SharedPreferences::getFloat,
		writer = SharedPreferences.Editor::putFloat,
		defaultValue = 0f
	)

	class SharedPreferencesBooleanStorage constructor(
		sharedPreferences: SharedPreferences,
		key: String
	) : SharedPreferencesStorage<Boolean>(
		sharedPreferences = sharedPreferences,
		key = key,
		reader = SharedPreferences::getBoolean,
		writer = SharedPreferences.Editor::putBoolean,
		defaultValue = false
	)

	class SharedPreferencesStringSetStorage constructor(
		sharedPreferences: SharedPreferences,
		key: String
	) : SharedPreferencesStorage<Set<String>>(
		sharedPreferences = sharedPreferences,
		key = key,
		reader = SharedPreferences::getStringSetSafe,
		writer = SharedPreferences.Editor::putStringSet,
		defaultValue = emptySet()
	), Storage<String>

	/**
	 * Returns the editor so that write can chain apply() after it.
	 */
	fun SharedPreferences.Editor.writeValue(key: String, value: T): SharedPreferences.Editor =
		writer(this, key, value)
}
