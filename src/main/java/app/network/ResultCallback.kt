package app.network

import androidx.datastore.core.CorruptionException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// kind only tells the two uses apart; both just keep the callback
class ResultCallback(
    kind: Int,
    val callback: Function1<Any?, Any?>
) : Callback<Any?>, androidx.datastore.core.a_2 {

    /**
     * The corruption exception is passed on as it is, not wrapped in a Result.
     */
    override fun a(exception: CorruptionException): Any? {
        return callback.invoke(exception)
    }

    /**
     * Failures without a response, such as network or conversion errors, are wrapped in
     * RetrofitException and reach the same callback as HTTP errors.
     */
    override fun onFailure(call: Call<Any?>, error: Throwable) {
        callback.invoke(
            Result.failure<Any?>(
                RetrofitException(
                    retrofitCall = call,
                    cause = error
                )
            )
        )
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // The body is passed only on success. Otherwise the failure keeps the call and the whole
        // response.
        val result = if (response.isSuccessful) {
            Result.success(response.body())
        } else {
            Result.failure<Unit>(
                RetrofitException(
                    retrofitCall = call,
                    retrofitResponse = response
                )
            )
        }
        callback.invoke(result)
    }
}
