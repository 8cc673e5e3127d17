/*
 * Wraps each OkHttp call to count I/O failures and publish a connectivity-lost flag through
 * LiveData. A successful response wipes the recorded failures and posts false. A failure whose
 * cause chain holds an IOException adds one timestamped entry and posts true once the count passes
 * the threshold. Both paths change the set and post the flag under the same lock, and reset
 * returns the flag to null.
 */
package app.network2

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.ActivityRestarter
import app.datasource2.ActivityCallbackAction
import com.belmenix.common.kotlin.causeChain
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import org.threeten.bp.Instant

/**
 * Interceptor which listens to network errors and reports a lost connection once more than
 * [ERROR_THRESHOLD] I/O errors were recorded since the last successful response.
 */
class InternetLostInterceptorImpl : InternetLostInterceptor {
    /**
     * With 4, failures one through four post false and the fifth posts true, because the test is
     * strictly greater.
     */
    private val ERROR_THRESHOLD = 4
    /**
     * Guarded by locking on itself; entries equal in host and instant would collapse into one.
     */
    private val recentErrors: MutableSet<EventTimestamp> = LinkedHashSet()

    /**
     * null means no request has finished since construction or reset.
     */
    private val lostState: MutableLiveData<Boolean?> = MutableLiveData(null)
    override fun getLostStateView(): MutableLiveData<Boolean?> {
        return lostState
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain: Interceptor.Chain = chain
        val url: String? = realChain.request().url.host
        return try {
            val response: Response = realChain.proceed(realChain.request())
            synchronized(recentErrors) {
                if (!recentErrors.isEmpty()) {
                    Log.i("n7.InternetLostInterceptorImpl",
                        "Clear exception because: " + response.code + ", " + response.request.url)
                    recentErrors.clear()
                }
                lostState.postValue(false)
            }
            response
        } catch (throwable: Throwable) {
            Log.e("n7.InternetLostInterceptorImpl",
                "Exception count: " + recentErrors.size + ", message: " + throwable.message)
            // Only the first IOException in the chain is counted, so one failed call adds at most
            // one entry; failures with no IOException leave the state untouched.
            for (cause in causeChain(throwable)) {
                if (cause is IOException) {
                    synchronized(recentErrors) {
                        recentErrors.add(EventTimestamp(url!!,
                            Instant.now()))
                        if (recentErrors.size > ERROR_THRESHOLD) {
                            lostState.postValue(true)
                        } else {
                            lostState.postValue(false)
                        }
                    }
                    break
                }
            }
            // The original throwable is rethrown unchanged, so callers see the real failure.
            throw throwable
        }
    }

    /** Forgets the recorded errors and the lost state, as after a restart. */
    internal fun reset() {
        synchronized(recentErrors) {
            recentErrors.clear()
            lostState.postValue(null)
        }
    }

    init {
        ActivityRestarter.register(ActivityCallbackAction(7, this))
    }

    companion object
}
