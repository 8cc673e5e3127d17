package app.playnow.callbacks

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException

/**
 * One stored value (a flag, a preference, a small record) that the screens observe and change.
 */
interface FlagRepository : DataSource {
    /** The current value; it changes when the value is saved or loaded again. */
    val value: LiveData<Any?>

    /** Stores the value and then calls the callback with it. */
    fun saveValue(value: Any?, callback: ((Any?) -> Unit)?)

    override fun clear()

    /** The error of the last load, or null after a load that succeeded. */
    fun getErrors(): LiveData<DataSourceException?>

    /** Reads the stored value again. */
    fun load()

    override fun refresh() = load()

    override val data: LiveData<*> get() = value

    override val status: LiveData<*> get() = getErrors()
}
