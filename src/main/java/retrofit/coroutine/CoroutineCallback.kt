/*
 * Bridges Retrofit callbacks and Play services Task completion into a suspended
 * CancellableContinuation. For Retrofit, mode picks the result: MODE_BODY resumes with a body that
 * must not be null, MODE_BODY_NULLABLE resumes with a body that may be null, and any other value
 * resumes with the whole Response. In the two body modes a non-2xx response resumes with
 * HttpException. onFailure resumes with the exception whatever the mode. For a Task, an exception
 * is resumed as a failure, a canceled task cancels the continuation, and any other task resumes
 * with its result.
 */
package retrofit.coroutine

import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

// Resumes with the body, failing when it is null.
private const val MODE_BODY = 1

// Resumes with the body, which may be null.
private const val MODE_BODY_NULLABLE = 2

internal class CoroutineCallback(
    private val continuation: CancellableContinuation<Any?>,
    private val mode: Int
) : OnCompleteListener<Any?>, Callback<Any?> {
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (mode) {
            MODE_BODY_NULLABLE -> {
                // raw() is the OkHttp response, where isSuccessful means a code from 200 to 299; a
                // 404, for example, resumes with HttpException.
                if (response.raw().isSuccessful) {
                    continuation.resumeWith(Result.success(response.body()))
                } else {
                    continuation.resumeWith(Result.failure(HttpException(response)))
                }
            }

            MODE_BODY -> {
                if (response.raw().isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        // Retrofit tags each request with an Invocation naming the service method,
                        // and that tag is used here only to build the error message.
                        val invocation = call.request().tag(Invocation::class.java)!!
                        val service = invocation.method().declaringClass.name
                        val method = invocation.method().name
                        val e = KotlinNullPointerException(
                            "Response from $service.$method was null but response body type was declared as non-null"
                        )
                        continuation.resumeWith(Result.failure(e))
                    } else {
                        continuation.resumeWith(Result.success(body))
                    }
                } else {
                    continuation.resumeWith(Result.failure(HttpException(response)))
                }
            }

            else -> {
                // The Response is handed back without a status check, so the caller deals with
                // error codes itself.
                continuation.resumeWith(Result.success(response))
            }
        }
    }

    override fun onFailure(call: Call<Any?>, e: Throwable) {
        when (mode) {
            MODE_BODY -> {
                continuation.resumeWith(Result.failure(e))
            }
            MODE_BODY_NULLABLE -> {
                continuation.resumeWith(Result.failure(e))
            }
            else -> {
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        // The exception is checked before isCanceled, so a failed task resumes with its exception
        // and does not cancel the continuation.
        if (exception != null) {
            continuation.resumeWithException(exception)
        } else {
            if (task.isCanceled) {
                // cancel(null) cancels the waiting coroutine with a CancellationException instead
                // of resuming it with a failure.
                continuation.cancel(null)
            } else {
                continuation.resume(task.result)
            }
        }
    }
}
