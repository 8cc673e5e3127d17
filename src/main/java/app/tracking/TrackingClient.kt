/*
 * Builds a Retrofit implementation of ClickHandler against a fixed base URL, delivering callbacks
 * on the given executor and exposing it as api.
 */
package app.tracking

import app.retrofit.CustomConverterFactory
import com.belmenix.playnow.TagLog
import java.util.concurrent.Executor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class TrackingClient(
    val context: TrackerContext,
    httpClient: OkHttpClient,
    executorService: Executor,
    val logger: TagLog
) {
    companion object {
        internal const val ENDPOINT_URL = "https://events-store.example/"
    }

    val trackerContext: TrackerContext get() = context
    private val okHttpClient: OkHttpClient = httpClient
    private val executor: Executor = executorService

    val api: ClickHandler = Retrofit.Builder()
        .apply {
            // newBuilder().build() gives a client with the same settings, connection pool and
            // dispatcher as the one passed in.
            client(okHttpClient.newBuilder().build())
            callbackExecutor(executor)
            // Retrofit consults converter factories in the order added, so
            // CustomConverterFactory(2) gets the first chance at each type and (0) the last.
            addConverterFactory(CustomConverterFactory(2))
            addConverterFactory(CustomConverterFactory(1))
            addConverterFactory(CustomConverterFactory(0))
            baseUrl(ENDPOINT_URL)
        }
        .build()
        .create(ClickHandler::class.java)
}
