package app.network

import androidx.datastore.core.CorruptionException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// kind only tells the two uses apart; both just keep the callback. The callback takes a Result
// of the call's type: the Retrofit call's body (or failure) is handed to it as it is.
class ResultCallback<T>(
    kind: Int,
    callback: (Result<T>) -> Any?
) : Callback<T> {
    @Suppress("UNCHECKED_CAST")
    val callback: Function1<Any?, Any?> = callback as Function1<Any?, Any?>


    /**
     * The corruption exception is passed on wrapped in a failed Result.
     */
    fun a(exception: CorruptionException): Any? {
        return callback.invoke(Result.failure<Any?>(exception))
    }

    /**
     * Failures without a response, such as network or conversion errors, are wrapped in
     * RetrofitException and reach the same callback as HTTP errors.
     */
    override fun onFailure(call: Call<T>, error: Throwable) {
        callback.invoke(
            Result.failure<Any?>(
                RetrofitException(
                    retrofitCall = call,
                    cause = error
                )
            )
        )
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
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
