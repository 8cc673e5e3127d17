package app.playnow.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException

/**
 * One stored value (a flag, a preference, a small record) that the screens observe and change.
 * The code names its members two ways: the preference stores as value / saveValue / getErrors /
 * load, the caches built over them as getLiveData / storeData / getStore / refresh. Each name
 * answers through the other, so an implementation overrides one name of each pair.
 */
interface FlagRepository : DataSource {
    /** The current value; it changes when the value is saved or loaded again. */
    @Suppress("UNCHECKED_CAST")
    val value: LiveData<Any?> get() = getLiveData() as LiveData<Any?>

    /** Stores the value and then calls the callback with it. */
    fun saveValue(value: Any?, callback: ((Any?) -> Unit)?) {
        storeData(value, callback?.let { done -> { result: Result<Any?> -> done(result.getOrNull()) } })
    }

    /** [saveValue] under the name the login reminder uses for its flag. */
    fun setFlag(value: Any?, callback: ((Any?) -> Unit)?) = saveValue(value, callback)
    /** [saveValue] under the name the packet activation uses for the purchase e-mail. */
    fun setEmail(value: Any?, callback: ((Any?) -> Unit)?) = saveValue(value, callback)

    override fun clear()

    /** The error of the last load, or null after a load that succeeded (none when not reported). */
    fun getErrors(): LiveData<DataSourceException?> = MutableLiveData(null)

    /** Reads the stored value again. */
    fun load() {
        refresh()
    }

    override fun refresh() {
        load()
    }

    fun getLiveData(): LiveData<*> = value

    /** Stores the value and then reports the stored value to the callback. */
    fun storeData(value: Any?, callback: ((Result<Any?>) -> Unit)?) {
        saveValue(value, callback?.let { done -> { stored: Any? -> done(Result.success(stored)) } })
    }

    /** The second LiveData of the store: its updates, or the errors of a preference store. */
    fun getStore(): LiveData<*> = getErrors()

    override val data: LiveData<*> get() = value

    override val status: LiveData<*> get() = getErrors()
}
