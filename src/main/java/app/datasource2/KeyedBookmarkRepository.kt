package app.datasource2

import androidx.lifecycle.LiveData
import app.datasource.KeyedDataSource
import functions.ResultCallback

/** A data source's status value: null while all is well, else the error of the last load. */
typealias LoadingState = Any?

/** Reminders of type [T] kept by the backend, added from a [R] and removed by EPG item id. */
interface KeyedBookmarkRepository<T, R> {
    fun getReminders(): LiveData<T>

    fun update(newValue: T?, callback: ResultCallback?)

    fun clear()

    fun getLoadingState(): LiveData<LoadingState>

    fun removeReminder(epgItemId: Long?, callback: ResultCallback?)

    fun addReminder(createRequest: R, callback: ResultCallback?)

    fun addReminder(createRequest: R, callback: ((Any?) -> Any?)?) {
        val resultCallback: ResultCallback? = callback?.let { done ->
            object : ResultCallback {
                override fun invoke(result: Any?): Any? = done(result)
            }
        }
        addReminder(createRequest, resultCallback)
    }

    fun refresh()
}

/** A [KeyedDataSource] whose data is the list of [T] loaded for keys of type [K]. */
abstract class ItemsKeyedDataSource<T, K, S> : KeyedDataSource() {
    abstract override val data: LiveData<List<T>>
}
