/*
 * Mirrors a single SharedPreferences entry into LiveData so it can be used as a Repository. Each
 * nested subclass supplies read and write lambdas for one value type, and the base class routes
 * update, reload, read and clear through them. A change listener registered in init calls reload
 * whenever this key changes, so writes made elsewhere still reach data. reload and update set
 * LiveData values directly and so belong on the main thread, while read posts its values and suits
 * a worker thread.
 */
package com.belmenix.common.data.repository

import com.belmenix.common.data.storage.getStringSetSafe
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException
import androidx.annotation.WorkerThread

/**
 * The constructor is private, so the nested classes below are the only possible subclasses.
 */
abstract class SharedPreferencesRepository<T> private constructor(
    val preferences: SharedPreferences,
    val key: String,
    private val readValue: SharedPreferences.(key: String, defaultValue: T?) -> T?,
    private val writeValue: SharedPreferences.Editor.(key: String, value: T) -> SharedPreferences.Editor,
    val defaultValue: T?,
) : Repository<T> {

    /**
     * Both LiveData objects hold null until reload or read runs for the first time.
     */
    override val data: MutableLiveData<T?> = MutableLiveData()
    override val error: MutableLiveData<DataSourceException?> = MutableLiveData()

    // SharedPreferences keeps its listeners only weakly, so a strong reference is held here.
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (key == changedKey) reload()
        }



    /**
     * A null value returns early, so nothing is written and the callback is never called.
     */
    override fun update(data: T?, callback: ((Result<T?>) -> Unit)?) {
        if (data == null) return

        // apply commits to memory at once and writes to disk later, so the callback's success does
        // not mean the disk write has finished.
        preferences.edit()
            .writeToEditor(key, data)
            .apply()
        // Set at once rather than waiting for the listener's reload, which will read back the same
        // value.
        this.data.value = data
        callback?.invoke(Result.success(data))
    }

    /**
     * If the read lambda throws, for example when the stored entry has a different type, data
     * keeps its old value and only error changes.
     */
    override fun reload() {
        try {
            data.value = readFromPreferences()
            error.value = null
        } catch (e: Exception) {
            error.value = DataSourceException(this, e)
        }
    }

    /**
     * Returns the value directly as well as posting it, because observers see posted values only
     * later on the main thread.
     */
    @WorkerThread
    fun read(): T? =
        try {
            val preferenceValue = readFromPreferences()
            data.postValue(preferenceValue)
            error.postValue(null)
            preferenceValue
        } catch (e: Exception) {
            error.postValue(DataSourceException(this, e))
            null
        }

    /**
     * data is not set here; removing the key fires the listener, whose reload then publishes the
     * default.
     */
    override fun clear() {
        preferences.edit().remove(key).apply()
    }

    private fun readFromPreferences(): T? = preferences.readValue(key, defaultValue)

    private fun SharedPreferences.Editor.writeToEditor(key: String, value: T): SharedPreferences.Editor =
        writeValue(key, value)

    /**
     * With the default of null, a missing key reads back as null.
     */
    class SharedPreferencesStringRepository(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: String? = null,
    ) : SharedPreferencesRepository<String>(
        preferences = sharedPreferences,
        key = key,
        readValue = { prefKey, default -> getString(prefKey, default ?: defaultValue) },
        writeValue = { prefKey, value -> putString(prefKey, value) },
        defaultValue = defaultValue,
    )

    /**
     * A missing key reads back as defaultValue, for example false with the default argument.
     */
    class SharedPreferencesBooleanRepository(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: Boolean = false,
    ) : SharedPreferencesRepository<Boolean>(
        preferences = sharedPreferences,
        key = key,
        readValue = { prefKey, default -> getBoolean(prefKey, default ?: defaultValue) },
        writeValue = { prefKey, value -> putBoolean(prefKey, value) },
        defaultValue = defaultValue,
    )

    /**
     * Reads go through getStringSetSafe instead of getStringSet.
     */
    class SharedPreferencesStringSetRepository(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: Set<String> = setOf(),
    ) : SharedPreferencesRepository<Set<String>>(
        preferences = sharedPreferences,
        key = key,
        readValue = { prefKey, default ->
            getStringSetSafe(prefKey, default ?: defaultValue)
        },
        writeValue = { prefKey, value -> putStringSet(prefKey, value) },
        defaultValue = defaultValue,
    ), SetRepository<String>

    class SharedPreferencesFloatRepository(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: Float = 0f,
    ) : SharedPreferencesRepository<Float>(
        preferences = sharedPreferences,
        key = key,
        readValue = { prefKey, default -> getFloat(prefKey, default ?: defaultValue) },
        writeValue = { prefKey, value -> putFloat(prefKey, value) },
        defaultValue = defaultValue,
    )

    class SharedPreferencesIntRepository(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: Int = 0,
    ) : SharedPreferencesRepository<Int>(
        preferences = sharedPreferences,
        key = key,
        readValue = { prefKey, default -> getInt(prefKey, default ?: defaultValue) },
        writeValue = { prefKey, value -> putInt(prefKey, value) },
        defaultValue = defaultValue,
    )

    class SharedPreferencesLongRepository(
        sharedPreferences: SharedPreferences,
        key: String,
        defaultValue: Long = 0L,
    ) : SharedPreferencesRepository<Long>(
        preferences = sharedPreferences,
        key = key,
        readValue = { prefKey, default -> getLong(prefKey, default ?: defaultValue) },
        writeValue = { prefKey, value -> putLong(prefKey, value) },
        defaultValue = defaultValue,
    )

    /**
     * Kotlin initializes members in source order, so the listener field above is already set here;
     * if this block moved above that field, null would be registered.
     */
    init {
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }
}
