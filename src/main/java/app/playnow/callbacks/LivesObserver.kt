package app.playnow.callbacks

import androidx.lifecycle.LiveData
import app.datasource.DataSource

/**
 * A cache of keyed entries that screens observe: the entries, a second LiveData of its own (the
 * store), and the calls that change them. Each change reports its result to the callback.
 */
interface LivesObserver : DataSource {
    fun getLiveData(): LiveData<*>

    /** As a data source: its entries are the data, its store the status. */
    override val data: LiveData<*> get() = getLiveData()

    override val status: LiveData<*> get() = getStore()

    fun storeData(entry: Any?, callback: ((Result<Any?>) -> Unit)?)

    override fun clear()

    fun getStore(): LiveData<*>

    fun removeEntry(index: Long?, callback: ((Result<Any?>) -> Unit)?)

    fun addRequest(createRequest: Any?, callback: ((Result<Any?>) -> Unit)?)

    override fun refresh()
}
