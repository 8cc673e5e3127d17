package app.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A list [DataSource] loaded with Retrofit. [kind] 0 loads items by their keys [K]
 * ([fetchEpgItems]); [refresh] asks again for the [loadedItems] and [mergeData] puts each answer
 * together with what is loaded. [kind] 1 loads the whole list with one call ([fetchVouchers]).
 * A failed call sets the status and keeps the data.
 */
abstract class NetworkDataSource<T, K>(val kind: Int) : KeyedDataSource() {
    private val itemsData = MutableLiveData<List<T>?>()
    private val errors = MutableLiveData<DataSourceException?>()
    /** The list as merged so far: [itemsData] gives a posted value only once the main thread ran, so answers that come before it would each merge into the old list, and all but the last be lost. */
    private var merged: List<T>? = null

    override val data: LiveData<List<T>?> get() = itemsData

    override val status: LiveData<DataSourceException?> get() = errors

    /** The keys of the items loaded so far (kind 0). */
    open val loadedItems: Collection<K>? get() = emptyList()

    override val items: Collection<*> get() = loadedItems.orEmpty()

    /** Loads the items of one key (kind 0). */
    @Suppress("UNCHECKED_CAST")
    override fun load(key: Any?) = load(listOf(key as K))

    /** The list once [newValue] came for [query] (kind 0); the new list by default. */
    open fun mergeData(oldValue: List<T>?, newValue: List<T>?, query: List<K>): List<T>? = newValue

    /** The call for the items of [query] (kind 0). */
    open fun fetchEpgItems(query: List<K>): Call<List<T>> =
        throw UnsupportedOperationException("kind $kind loads no items by key")

    /** The call for the whole list (kind 1). */
    open fun fetchVouchers(): Call<*> = throw UnsupportedOperationException("kind $kind has no single call")

    override fun refresh() {
        if (kind == 1) {
            @Suppress("UNCHECKED_CAST")
            enqueue(fetchVouchers() as Call<List<T>>) { body -> itemsData.postValue(body) }
        } else {
            loadedItems?.toList()?.takeIf { it.isNotEmpty() }?.let { load(it) }
        }
    }

    /** Loads the items of [query] and merges them into the list (kind 0). */
    fun load(query: List<K>) {
        enqueue(fetchEpgItems(query)) { body ->
            synchronized(this) { merged = mergeData(merged, body, query); itemsData.postValue(merged) }
        }
    }

    override fun clear() {
        synchronized(this) { merged = null; itemsData.postValue(null) }
        errors.postValue(null)
    }

    private fun enqueue(call: Call<List<T>>, onBody: (List<T>?) -> Unit) {
        call.enqueue(object : Callback<List<T>> {
            override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) {
                if (response.isSuccessful) {
                    errors.postValue(null)
                    onBody(response.body())
                } else {
                    errors.postValue(DataSourceException(this@NetworkDataSource, RetrofitException(call, response)))
                }
            }

            override fun onFailure(call: Call<List<T>>, t: Throwable) {
                errors.postValue(DataSourceException(this@NetworkDataSource, RetrofitException(call, cause = t)))
            }
        })
    }
}
