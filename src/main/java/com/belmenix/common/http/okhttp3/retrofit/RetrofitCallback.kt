package com.belmenix.common.http.okhttp3.retrofit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A [DataSource] that loads its data with the Retrofit call of [createCall] on every [refresh].
 * A successful response replaces the data and clears the error; a failed one sets the error and
 * keeps the data.
 */
abstract class RetrofitCallback<T> : DataSource<T>, Callback<T> {
    private val mutableData = MutableLiveData<T?>()
    private val mutableError = MutableLiveData<DataSourceException?>()

    override val data: LiveData<T?> get() = mutableData

    override val error: LiveData<out DataSourceException?> get() = mutableError

    /** The data as it came from the server. */
    fun mutableLiveData(): MutableLiveData<T?> = mutableData

    abstract fun createCall(): Call<T>

    override fun refresh() {
        createCall().enqueue(this)
    }

    override fun clear() {
        mutableData.postValue(null)
        mutableError.postValue(null)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) onSuccessfulResponse(call, response)
        else mutableError.postValue(DataSourceException(this, RetrofitException(call, response)))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        mutableError.postValue(DataSourceException(this, RetrofitException(call, cause = t)))
    }

    open fun onSuccessfulResponse(call: Call<T>, response: Response<T>) {
        mutableError.postValue(null)
        mutableData.postValue(response.body())
    }
}
