/*
 * Holds items in memory as a LiveData map keyed by id, starting empty. add, remove and setAll
 * write the map synchronously with setValue, so they must run on the main thread, and each reports
 * success to its callback at once; clear instead posts an empty map asynchronously.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.SimpleMutableLiveData
import com.belmenix.common.lifecycle.updateValue
import model.Identifiable

open class InMemoryUniqueElementRepository<Id, I : Identifiable<Id>> : UniqueElementRepository<Id, I, I> {

    override val items: MutableLiveData<Map<Id, I>?> = MutableLiveData<Map<Id, I>?>().apply { value = emptyMap() }

    override fun remove(id: Id, callback: ((Result<Id?>) -> Unit)?) {
        // After setAll(null) the safe call keeps the map null, yet the callback still reports
        // success; add behaves likewise.
        items.value = items.value?.minus(id)
        callback?.invoke(Result.success(id))
    }

    override fun add(createRequest: I, callback: ((Result<I>) -> Unit)?) {
        items.value = items.value?.plus(createRequest.id to createRequest)
        callback?.invoke(Result.success(createRequest))
    }

    override fun setAll(map: Map<Id, I>?, callback: ((Result<Map<Id, I>?>) -> Unit)?) {
        items.value = map
        callback?.invoke(Result.success(map))
    }

    override val errors: LiveData<DataSourceException> = SimpleMutableLiveData()

    override fun clear() {
        items.postValue(emptyMap())
    }

    // Re-emits the current map unchanged
    override fun refresh() {
        items.updateValue { it }
    }
}
