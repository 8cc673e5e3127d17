package app.clock

import android.content.SharedPreferences

/**
 * Keeps one value under one key of the preferences in the form that [serialize] makes and
 * [deserialize] reads back; a value that fails either way reads or stores as null.
 */
abstract class ClockListener<T, S>(
    preferences: SharedPreferences,
    key: String
) : app.prefs.ClockListener<T?>(preferences, key) {

    abstract fun serialize(input: T): S?

    abstract fun deserialize(data: S): T?

    fun read(): T? = getData()

    /** The stored value and its update, under the names the time-source callers use. */
    fun get(): T? = read()

    fun onTick(value: T) = saveData(value)

    @Suppress("UNCHECKED_CAST")
    override fun readValue(string: String): T? = deserialize(string as S)

    override fun writeValue(value: T?): String? = value?.let { serialize(it) }?.toString()
}
