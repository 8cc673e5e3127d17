/*
 * Keeps a value only in memory and exposes it as LiveData. Update and clear post the new value to
 * the main thread rather than setting it directly.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.SimpleLiveData
import com.belmenix.common.lifecycle.updateValue
import kotlin.Result

class InMemoryRepository<T> : Repository<T> {

    override val data: MutableLiveData<T> = MutableLiveData()

    override val errors: LiveData<DataSourceException?> = SimpleLiveData()

    override fun update(value: T?, callback: ((Result<T?>) -> Unit)?) {
        data.postValue(value)
        // Success is reported right away, before observers of data have received the posted value.
        callback?.invoke(Result.success(value))
    }

    override fun clear() {
        data.postValue(null)

    }

    override fun refresh() {
        data.updateValue { it }
    }
}
