package com.belmenix.playnow.dependency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import errors.ErrorReporter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands the body of [call] to [onBody]; a failed call goes to [onError]. */
@Suppress("UNCHECKED_CAST")
internal fun enqueueCall(call: Call<*>, onError: (Throwable) -> Unit, onBody: (Any?) -> Unit) {
    (call as Call<Any?>).enqueue(object : Callback<Any?> {
        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            if (response.isSuccessful) onBody(response.body()) else onError(RetrofitException(call, response))
        }

        override fun onFailure(call: Call<Any?>, t: Throwable) = onError(RetrofitException(call, cause = t))
    })
}

/**
 * A data source whose data is the body of one API call ([createCall]), made again on each refresh.
 * A failed call sets the status, keeps the data and is handed to [reporter].
 */
abstract class ApiCallDataSource(private val reporter: ErrorReporter?) : ClearableDataSource {
    protected val dataLiveData = MutableLiveData<Any?>()
    protected val statusLiveData = MutableLiveData<Throwable?>()

    override val data: LiveData<Any?> get() = dataLiveData
    override val status: LiveData<Throwable?> get() = statusLiveData
    override val isActive: Boolean get() = dataLiveData.hasActiveObservers()

    /** The call of the next refresh; null when there is nothing to load yet. */
    protected abstract fun createCall(): Call<*>?

    /** The data made of a loaded body. */
    protected open fun toData(body: Any?): Any? = body

    override fun refresh() {
        val call = createCall() ?: return
        enqueueCall(call, ::fail) { body ->
            statusLiveData.postValue(null)
            dataLiveData.postValue(toData(body))
        }
    }

    protected fun fail(error: Throwable) {
        statusLiveData.postValue(DataSourceException(this, error))
        reporter?.onError(error)
    }

    override fun clear() {
        dataLiveData.postValue(null)
        statusLiveData.postValue(null)
    }

    override fun release() = clear()

    override fun trimMemory() = clear()
}

/**
 * A data source whose data is made from the data of [sources] by [combine], anew on each change of
 * one of them; refresh and clear go to every source.
 */
open class CombinedDataSource(
    private val sources: List<DataSource>,
    private val combine: (List<Any?>) -> Any?,
) : ClearableDataSource {
    private val combined = MediatorLiveData<Any?>().apply {
        sources.forEach { source -> addSource(source.data) { value = combine(sources.map { it.data.value }) } }
    }
    private val errors = MediatorLiveData<Any?>().apply {
        sources.forEach { source -> addSource(source.status) { value = sources.firstNotNullOfOrNull { it.status.value } } }
    }

    override val data: LiveData<Any?> get() = combined
    override val status: LiveData<Any?> get() = errors
    override val isActive: Boolean get() = combined.hasActiveObservers()

    override fun refresh() = sources.forEach { it.refresh() }

    override fun clear() = sources.forEach { it.clear() }

    override fun release() = clear()

    override fun trimMemory() {}
}

/**
 * A keyed data source: the data maps each loaded key to the body of its call ([createCall]);
 * refresh loads every key loaded before again.
 */
abstract class ApiKeyedDataSource(private val reporter: ErrorReporter?) : KeyedDataSource() {
    private val values = LinkedHashMap<Any?, Any?>()
    private val dataLiveData = MutableLiveData<Map<Any?, Any?>>()
    private val statusLiveData = MutableLiveData<Throwable?>()

    override val data: LiveData<Map<Any?, Any?>> get() = dataLiveData
    override val status: LiveData<Throwable?> get() = statusLiveData
    override val items: Collection<*> get() = synchronized(values) { values.keys.toList() }

    protected abstract fun createCall(key: Any?): Call<*>

    /** The value kept for [key] made of a loaded body. */
    protected open fun toData(key: Any?, body: Any?): Any? = body

    /** The values kept from a body loaded for [key]: by default one, under [key]. */
    protected open fun toEntries(key: Any?, body: Any?): Map<*, *> = mapOf(key to toData(key, body))

    override fun load(key: Any?) {
        enqueueCall(createCall(key), { error ->
            statusLiveData.postValue(DataSourceException(this@ApiKeyedDataSource, error))
            reporter?.onError(error)
        }) { body ->
            val map = synchronized(values) {
                values.putAll(toEntries(key, body))
                LinkedHashMap(values)
            }
            statusLiveData.postValue(null)
            dataLiveData.postValue(map)
        }
    }

    override fun clear() {
        synchronized(values) { values.clear() }
        dataLiveData.postValue(emptyMap())
        statusLiveData.postValue(null)
    }
}
