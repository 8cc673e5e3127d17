/*
 * Presents a repository of string sets as a set of typed values by decoding each stored string
 * with the given Json and serializer, and encoding values back on every write. Reads flow from the
 * underlying data through a decoding map. Decode failures and the underlying repository's errors
 * are both reported through one error stream. Single-item writes go straight to the underlying
 * repository as encoded strings when it is itself a set repository; otherwise they fall back to
 * the interface defaults.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * [SetRepository] of [T] values that are serialized to [String] representations
 * @param [stringSetRepository] Underlying [Repository] of raw [String] data
*/
class JsonSetRepository<T>(
    val stringSetRepository: Repository<Set<String>>,
    val serializer: KSerializer<T>,
    val json: Json,
) : SetRepository<T> {
    /**
     * This is a mediator so that it can forward the underlying repository's errors and also
     * receive decode failures that are set on it directly.
     */
    private val _error: MediatorLiveData<DataSourceException> = MediatorLiveData()

    override val error: LiveData<DataSourceException>
        get() = _error

    override val data: LiveData<Set<T>?> = stringSetRepository.data.map {
        // A string that fails to decode is dropped instead of failing the whole set. For example,
        // three stored strings with one malformed give a two-element set and one error. Distinct
        // strings that decode to equal values collapse into one element.
        it?.mapNotNull {
            try {
                json.decodeFromString(serializer, it)
            } catch (e: SerializationException) {
                _error.value = DataSourceException(this, e
                )
                null
            }
        }?.toSet()
    }

    init {
        // Each underlying error is wrapped. A null from the underlying stream also clears this
        // error.
        _error.addSource(stringSetRepository.error) { exception ->
            _error.value = exception?.let {
                DataSourceException(this, exception)
            }
        }
    }

    override fun add(item: T, callback: ((Result<T>) -> Unit)?) {
        val repository = stringSetRepository
        // Only a set repository can store single items; otherwise the default implementation is used
        if (repository !is SetRepository<String>) {
            super.add(item, callback)
            return
        }
        // On success, the callback gets the caller's original item back instead of a decoded copy
        // of the stored string.
        repository.add(encode(item)) { result ->
            callback?.invoke(result.map { item })
        }
    }

    override fun remove(item: T, callback: ((Result<T>) -> Unit)?) {
        val repository = stringSetRepository
        if (repository !is SetRepository<String>) {
            super.remove(item, callback)
            return
        }
        repository.remove(encode(item)) { result ->
            callback?.invoke(result.map { item })
        }
    }

    override fun update(oldValue: T, newValue: T, callback: ((Result<T?>) -> Unit)?) {
        val repository = stringSetRepository
        if (repository !is SetRepository<String>) {
            super.update(oldValue, newValue, callback)
            return
        }
        // Any string returned by the underlying update is decoded back into T before it reaches
        // the callback.
        repository.update(encode(oldValue), encode(newValue)) { result ->
            callback?.invoke(result.map { it?.let { decode(it) } })
        }
    }

    override fun update(value: Set<T>?, callback: ((Result<Set<T>?>) -> Unit)?) {
        // A null set is ignored: nothing is written and the callback is not invoked.
        if (value == null) return
        // The whole set is encoded and replaced in one write. On success, the callback receives
        // the given set instead of a re-decoded copy.
        stringSetRepository.update(
            value.map {
                json.encodeToString(
                    serializer = serializer,
                    value = it
                )
            }.toSet()
        ) { result ->
            callback?.invoke(result.map { value })
        }
    }

    override fun clear() {
        stringSetRepository.clear()
    }

    override fun reload() {
        stringSetRepository.reload()
    }

    private fun decode(string: String): T = json.decodeFromString(serializer, string)

    private fun encode(item: T): String = json.encodeToString(serializer, item)
}
