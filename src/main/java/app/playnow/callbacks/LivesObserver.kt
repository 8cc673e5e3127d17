package app.playnow.callbacks

import androidx.lifecycle.LiveData

/**
 * A cache of keyed entries that screens observe: the entries, a second LiveData of its own (the
 * store), and the calls that change them. Each change reports its result to the callback.
 */
interface LivesObserver {
    fun getLiveData(): LiveData<*>

    fun storeData(entry: Any?, callback: ((Result<Any?>) -> Unit)?)

    fun clear()

    fun getStore(): LiveData<*>

    fun removeEntry(index: Long?, callback: ((Result<Any?>) -> Unit)?)

    fun addRequest(createRequest: Any?, callback: ((Result<Any?>) -> Unit)?)

    fun refresh()
}
