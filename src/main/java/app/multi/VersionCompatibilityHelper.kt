package app.multi

import app.network.RetrofitDataSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kind 3: the callback of one load of a [RetrofitDataSource] for [key]. A successful answer goes to
 * handleSuccess, an HTTP error to handleHttpError and a failed call to handleFailure.
 */
class VersionCompatibilityHelper(
    val kind: Int,
    private val source: RetrofitDataSource<*>,
    private val key: Any?,
) : Callback<Any?> {

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        if (response.isSuccessful) {
            source.handleSuccess(call, response, key)
        } else {
            source.handleHttpError(call, response, key)
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        source.handleFailure(call, key, t)
    }
}
