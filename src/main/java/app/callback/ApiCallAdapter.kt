package app.callback

import app.datasource2.DocumentLiveSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Puts the answer of a call into [source]: the body into its result, a failure into its status. */
class ApiCallAdapter<T>(private val source: DocumentLiveSource) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            source.result.postValue(body)
            source.status.postValue(null)
        } else {
            source.status.postValue(DataSourceException(source, RetrofitException(call, response)))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        source.status.postValue(DataSourceException(source, RetrofitException(call, cause = t)))
    }
}
