/*
 * Base for data sources that run one Retrofit Call per query and publish the outcome through
 * LiveData. load enqueues the Call from createCall. A 2xx response clears the error and merges the
 * body into the current data through mapResult. A non-2xx response or a network failure posts a
 * DataSourceException wrapping a RetrofitException. Subclasses supply createCall and mapResult and
 * may override the three handlers.
 */
package com.belmenix.common.http.okhttp3.retrofit

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.kotlin.causes
import com.belmenix.common.lifecycle.mapValueWith
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class PartitionedRetrofitDataSource<T, Q> : PartitionedDataSource<T, Q>() {

    // region fields
    private val _data: MutableLiveData<T> = MutableLiveData()
    override val data: LiveData<T> get() = _data

    private val _error: MutableLiveData<DataSourceException> = MutableLiveData()
    override val error: LiveData<DataSourceException> get() = _error

    /**
     * Same instances as data and error, exposed writable so other code can set values directly.
     */
    val mutableData: MutableLiveData<T> get() = _data
    val mutableError: MutableLiveData<DataSourceException> get() = _error
    // endregion

    // region basic functionality
    override fun load(query: Q) {
        createCall(query).enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // The error is posted before any OOM cleanup, so observers see the failure even
                // when the data is dropped.
                onNetworkError(call, query, t)
                // Checks the whole cause chain, so an OutOfMemoryError wrapped in another
                // exception still triggers cleanup.
                if (t.causes().any { it is OutOfMemoryError }) {
                    Log.w(TAG, "Caught an OOM! do our best to clear some data", t)
                    // Direct assignment needs the main thread, which is where Retrofit delivers
                    // callbacks on Android by default.
                    mutableData.value = null
                    System.gc()
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) =
                dispatchResponse(response, call, query)
        })
    }

    override fun clear() {
        // postValue lets clear be called from any thread; the nulls reach observers on a later
        // main-thread pass.
        _data.postValue(null)
        _error.postValue(null)
    }

    private fun dispatchResponse(
        response: Response<T>,
        call: Call<T>,
        query: Q
    ) {
        // isSuccessful means a status code from 200 to 299.
        if (response.isSuccessful)
            onSuccessfulResponse(call, response, query)
        else onHttpError(call, response, query)
    }
    // endregion

    // region extension points
    abstract fun createCall(query: Q): Call<T>

    open fun onSuccessfulResponse(call: Call<T>, response: Response<T>, query: Q) {
        _error.postValue(null)
        // The current data value and the new body go to mapResult, so a subclass can replace the
        // data or combine it with earlier results.
        _data.mapValueWith { current -> mapResult(current, response.body(), query) }
    }

    /**
     * body is null when Retrofit produced no body, and current is null before the first result or
     * after clear.
     */
    abstract fun mapResult(current: T?, body: T?, query: Q): T?

    open fun onNetworkError(call: Call<T>, query: Q, t: Throwable) {
        _error.postValue(DataSourceException(this, RetrofitException(call, cause = t)))
    }

    open fun onHttpError(call: Call<T>, response: Response<T>, query: Q) {
        _error.postValue(DataSourceException(this, RetrofitException(call, response)))
    }
    // endregion

    companion object {
        const val TAG = "n7.RetrofitDS"
    }
}
