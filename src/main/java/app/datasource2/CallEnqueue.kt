package app.datasource2

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs this call and hands the body of a successful response to [onBody]; a failed call or an
 * error response is only logged, so what was loaded before stays.
 */
fun <T> Call<T>.enqueue(onBody: (T?) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) onBody(response.body())
            else Log.w("n7.CallEnqueue", "HTTP ${response.code()} for ${call.request().url}")
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Log.w("n7.CallEnqueue", "Call failed: ${call.request().url}", t)
        }
    })
}
