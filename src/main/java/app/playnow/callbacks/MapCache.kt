/*
 * Keeps Identifiable entries in memory in a map keyed by id and exposes it as LiveData. Each
 * store, add or removal replaces the whole map, then reports success to the callback at once, with
 * no network call.
 */
package app.playnow.callbacks

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.mergeExecutor
import app.livedata.ValueLiveData
import app.model.Identifiable

class MapCache : LivesObserver {

    private val liveData: MutableLiveData<Map<Any?, Identifiable>> = MutableLiveData()
    private val store: ValueLiveData<Long?> = ValueLiveData()

    init {
        // Starting with an empty map lets addRequest and removeEntry work at once. On a null value
        // they would write null.
        liveData.setValue(emptyMap())
    }

    override fun getLiveData() = liveData

    @Suppress("UNCHECKED_CAST")
    override fun storeData(result: Any?, callback: ((Result<Any?>) -> Unit)?) {
        // The whole map is replaced, and a null result sets the value to null.
        val map = result as Map<Any?, Identifiable>?
        liveData.setValue(map)
        callback?.invoke(Result.success(map))
    }

    override fun clear() {
        val emptyEntries = emptyMap<Any?, Identifiable>()
        // setValue is allowed only on the main thread, so other threads use postValue, which
        // applies later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(emptyEntries)
        } else {
            liveData.postValue(emptyEntries)
        }
    }

    override fun getStore(): LiveData<Long?> {
        return store
    }

    override fun removeEntry(index: Long?, callback: ((Result<Any?>) -> Unit)?) {
        // Example: {1: a, 2: b} minus 2 gives {1: a}. A missing key leaves an equal map, and the
        // callback still gets success.
        liveData.setValue(liveData.value?.minus(index))
        callback?.invoke(Result.success(index))
    }

    override fun addRequest(createRequest: Any?, callback: ((Result<Any?>) -> Unit)?) {
        // A non-Identifiable request throws ClassCastException here. An entry with the same id
        // replaces the old one.
        createRequest as Identifiable
        liveData.setValue(liveData.value
            ?.plus(createRequest.id to createRequest))
        callback?.invoke(Result.success(createRequest))
    }

    override fun refresh() {
        liveData.mergeExecutor(ResultMapper(0))
    }
}
