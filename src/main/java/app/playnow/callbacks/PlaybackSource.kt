package app.playnow.callbacks

import androidx.lifecycle.LiveData

/** One stored value: its current data, its updates, and the calls that change or reload it. */
internal interface PlaybackSource<T> : FlagRepository {
    override val data: LiveData<T?>

    /** Each value as it is stored. */
    val updates: LiveData<T?>

    override fun clear()

    override fun refresh()

    /** Stores the value (null removes it) and then calls the callback with the result. */
    fun set(value: T?, callback: ((Result<T?>) -> Unit)?)

    override fun getLiveData(): LiveData<*> = data

    override fun getStore(): LiveData<*> = updates

    @Suppress("UNCHECKED_CAST")
    override fun storeData(value: Any?, callback: ((Result<Any?>) -> Unit)?) {
        set(value as T?, callback)
    }
}

/** The store of raw bytes under an encrypted store. */
internal typealias ClickHandler = PlaybackSource<ByteArray>
