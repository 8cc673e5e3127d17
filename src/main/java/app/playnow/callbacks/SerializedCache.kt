/*
 * Stores values of type T in a FlagRepository as JSON text: storeData encodes with the serializer
 * before passing the value on, and decode parses stored text back. The delegate's data is exposed
 * through an ArrayMapper mapping. Its store feeds liveData through a CallbackAdapter. clear and
 * refresh pass straight to the delegate.
 */
package app.playnow.callbacks

import androidx.lifecycle.MediatorLiveData
import app.livedata.map
import app.mappers.ArrayMapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class SerializedCache<T : Any>(
    private val delegate: FlagRepository,
    private val serializer: KSerializer<T>,
    private val json: Json
): FlagRepository {

    /**
     * Built once, so every getLiveData call returns this same mapped LiveData.
     */
    private val mappedData =
        delegate.getLiveData().map(ArrayMapper(3, this))

    private val liveData: MediatorLiveData<List<T>> = MediatorLiveData()

    init {
        liveData.addSource(delegate.getStore(), FunctionObserver(2, CallbackAdapter(4, liveData, this)))
    }

    override fun getLiveData() = mappedData

    @Suppress("UNCHECKED_CAST")
    override fun storeData(data: Any?, callback: ((Result<Any?>) -> Unit)?) {
        // A null value is passed on as null rather than encoded, and the callback is wrapped
        // together with the original value.
        delegate.storeData(data?.let {
            json.encodeToString(serializer, data as T)
        }, CallbackAdapter(3, callback, data))
    }

    override fun clear() {
        delegate.clear()
    }

    override fun getStore() = liveData

    override fun refresh() = delegate.refresh()

    /** The value that the stored JSON text holds (null for none). */
    fun decode(text: Any?): T? = (text as String?)?.let { json.decodeFromString(serializer, it) }
}
