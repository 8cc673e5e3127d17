package app.network

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A [DataSource] loaded with Retrofit calls. [kind] 1 loads everything with the one call of
 * [getCall]; kind 0 loads pages, one call of [loadPage] per key of [getKeys], and puts them
 * together with [mergePages]. A failed call sets the status and keeps the data.
 */
abstract class CallDataSource<T>(val kind: Int) : DataSource {
    protected val resultLiveData = MutableLiveData<Any?>()
    private val statusLiveData = MutableLiveData<DataSourceException?>()
    private var mergedPages: Any? = null
    protected val error: MutableLiveData<DataSourceException?> get() = statusLiveData

    override val data: LiveData<Any?> get() = resultLiveData

    override val status: LiveData<DataSourceException?> get() = statusLiveData

    /** The call of kind 1. */
    open fun getCall(): Call<*> = throw UnsupportedOperationException("kind $kind has no single call")

    /** The keys of the pages of kind 0 to load on refresh. */
    open fun getKeys(): Collection<Any> = emptyList()

    /** The call of the page of kind 0 under [key]. */
    open fun loadPage(key: Any): Call<*> = throw UnsupportedOperationException("kind $kind has no pages")

    /** The data of kind 0 once page [next] (of [nextKey]) has come after [prev]. */
    open fun mergePages(prev: Any?, next: Any?, nextKey: Any?): Any? = next

    override fun clear() {
        synchronized(this) { mergedPages = null }
        resultLiveData.postValue(null)
        statusLiveData.postValue(null)
    }

    override fun refresh() {
        if (kind == 1) {
            enqueue(getCall()) { body -> resultLiveData.postValue(body) }
        } else {
            getKeys().forEach { load(it) }
        }
    }

    /** Loads the page under [key] and merges it into the data. */
    fun load(key: Any) {
        enqueue(loadPage(key)) { body ->
            synchronized(this) {
                val merged = mergePages(mergedPages, body, key)
                mergedPages = merged
                resultLiveData.postValue(merged)
            }
        }
    }

    private fun enqueue(call: Call<*>, onBody: (Any?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        (call as Call<Any?>).enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (response.isSuccessful) {
                    statusLiveData.postValue(null)
                    onBody(response.body())
                } else {
                    statusLiveData.postValue(
                        DataSourceException(this@CallDataSource, RetrofitException(call, response))
                    )
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                Log.w(TAG, "Call failed: $t")
                statusLiveData.postValue(
                    DataSourceException(this@CallDataSource, RetrofitException(call, cause = t))
                )
            }
        })
    }

    companion object {
        private const val TAG = "n7.CallDataSource"
    }
}
