package app.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.KeyedDataSource
import app.multi.executeAsync
import app.multi.VersionCompatibilityHelper
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Response

/**
 * Base for sources that load one key per Retrofit call and publish the result and any error
 * through LiveData.
 */
abstract class RetrofitDataSource<T>(val kind: Int = 0) : KeyedDataSource() {

    /**
     * Kind 1 sources load everything with one call ([createRequest], also named [fetchPage] and
     * [createCall]), under a single key.
     */
    override val items: Collection<*> get() = if (kind == 1) listOf(SINGLE_KEY) else emptyList<Any>()

    open fun createRequest(): Call<T> = fetchPage()

    open fun fetchPage(): Call<T> = createCall()

    open fun createCall(): Call<T> = createRequest()

    val _data = MutableLiveData<Any?>()
    val _status = MutableLiveData<DataSourceException?>()

    override val data: LiveData<Any?>
        get() = _data

    override val status: LiveData<DataSourceException?>
        get() = _status

    override fun clear() {
        _data.postValue(null)
        _status.postValue(null)
    }

    /** The call of each key's latest load: the answer to an earlier one that a later load followed is out of date. */
    private val latestCalls = java.util.concurrent.ConcurrentHashMap<Any, Call<*>>()

    override fun load(key: Any?) {
        // A Retrofit Call runs only once, so every load builds a new one.
        val call = buildCall(key)
        latestCalls[key ?: SINGLE_KEY] = call
        call.enqueue(VersionCompatibilityHelper(3, this, key))
    }

    /** The data once [response] (the body) came for [key]; it replaces the data unless overridden. */
    open fun fetchData(data: Any?, response: Any?, key: Any?): Any? = response

    @Suppress("UNCHECKED_CAST")
    open fun buildCall(key: Any?): Call<Any?> = createRequest() as Call<Any?>

    /**
     * Errors update status only, so data keeps the last successful value.
     */
    open fun handleHttpError(call: Call<*>, response: Response<*>?, key: Any?) {
        val exception = DataSourceException(
            this,
            RetrofitException(
                retrofitCall = call,
                retrofitResponse = response
            )
        )
        _status.postValue(exception)
    }

    open fun handleFailure(call: Call<*>, key: Any?, throwable: Throwable?) {
        val exception = DataSourceException(
            this,
            RetrofitException(
                retrofitCall = call,
                cause = throwable
            )
        )
        _status.postValue(exception)
    }

    open fun handleSuccess(call: Call<*>, response: Response<*>?, key: Any?) {
        // Status is cleared first so an earlier error does not stay next to the new data.
        _status.postValue(null)
        _data.executeAsync {
            // an answer read before a later load (such as the agreements' reload after they were accepted) would put back what that load replaces
            if (latestCalls[key ?: SINGLE_KEY].let { latest -> latest == null || latest === call }) it.value = fetchData(it.value, mapResult(response?.body()), key)
        }
    }

    open fun mapResult(result: Any?): Any? = result

    companion object {
        private val SINGLE_KEY = Any()
    }
}
