/*
 * Adapts a string repository to typed values by decoding each emitted string with the serializer
 * into data and encoding values on update. Errors from the string source and decode failures both
 * reach errors wrapped as DataSourceException with this repository as the first argument; clear
 * and refresh delegate directly.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class JsonRepository<T>(
    val stringRepository: Repository<String>,
    val serializer: KSerializer<T>,
    val json: Json
) : Repository<T> {

    override val errors = MediatorLiveData<DataSourceException>()

    override val data: LiveData<T?> = stringRepository.data.map {
        it?.let {
            try {
                json.decodeFromString(serializer, it)
            } catch (e: SerializationException) {
                // A malformed string yields null data plus an error; other exception types are not
                // caught here.
                errors.setValue(DataSourceException(this, e))
                null
            }
        }
    }

    init {
        errors.addSource(stringRepository.errors) {
            errors.setValue(it?.let { DataSourceException(this, it) })
        }
    }

    override fun clear() {
        stringRepository.clear()
    }

    override fun update(value: T?, callback: ((Result<T?>) -> Unit)?) {
        // The callback returns the value passed in, not a re-decoded copy.
        stringRepository.update(value?.let { json.encodeToString(serializer, it) }) { result ->
            callback?.invoke(if (result.isSuccess) Result.success(value) else Result.failure(result.exceptionOrNull()!!))
        }
    }

    override fun refresh() {
        stringRepository.refresh()
    }
}
