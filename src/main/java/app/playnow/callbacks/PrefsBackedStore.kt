/*
 * Keeps one preference key mirrored in LiveData. load reads it through the supplied reader and
 * posts either the value or a wrapped error. saveValue writes through the writer, posts the new
 * value, then hands it to an optional callback on the main thread.
 */
package app.playnow.callbacks

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException

abstract class PrefsBackedStore(
    val prefs: SharedPreferences,
    val key: String,
    val reader: (SharedPreferences, String, Any?) -> Any?,
    val writer: (SharedPreferences.Editor, String, Any) -> SharedPreferences.Editor,
    val defaultValue: Any?,
) : FlagRepository {

    val liveValue = MutableLiveData<Any?>()
    override val value get() = liveValue
    override fun saveValue(value: Any?, callback: ((Any?) -> Unit)?) {
        // A null value returns at once, so nothing is written and the callback never runs.
        val changed = value?.let {
            writer(prefs.edit(), key, value).apply()
            liveValue.postValue(value)
            value
        } ?: return

        callback?.let {
            changed.asAsync(it)
        }
    }

    override fun clear() {
        prefs.edit().remove(key).apply()
    }

    val errors = MutableLiveData<DataSourceException?>()
    override fun getErrors(): LiveData<DataSourceException?> = errors

    override fun load() {
        try {
            liveValue.postValue(reader(prefs, key, defaultValue))
            errors.postValue(null)
        } catch (e: Exception) {
            // A reader failure leaves liveValue unchanged and publishes the exception wrapped with
            // this store as its source.
            errors.postValue(DataSourceException(this, e))
        }
    }

    /**
     * Declared before the init block so the listener already exists when it is registered.
     */
    private val changeListener = PreferenceChangeListener(this)

    init {
        prefs.registerOnSharedPreferenceChangeListener(changeListener)
    }
}

/** Hands the value to the callback on the main thread, after the current work. */
private fun Any.asAsync(callback: (Any?) -> Unit) {
    val value = this
    Handler(Looper.getMainLooper()).post { callback(value) }
}
