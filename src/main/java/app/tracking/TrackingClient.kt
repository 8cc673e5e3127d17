package app.tracking

import app.bookmarks.BookmarksSource
import app.retrofit.CustomConverterFactory
import com.google.android.gms.common.api.internal.u_2
import java.util.concurrent.Executor
import okhttp3.H_2

class TrackingClient(
    val context: TrackerContext?,
    okHttpClient: H_2,
    executor: Executor,
    val logger: BookmarksSource
) {
    companion object {
        internal const val ENDPOINT_URL = "https://events-store.example/"
    }

    val api: ClickHandler = u_2()
        .apply {
            b = H_2(okHttpClient.a())
            f = executor
            // Factories are registered in the order 2, 1, 0. If lookup takes the first that
            // accepts a type, reordering them changes which one handles it.
            b(CustomConverterFactory(2))
            b(CustomConverterFactory(1))
            b(CustomConverterFactory(0))
            c(ENDPOINT_URL)
        }
        .e()
        .create(ClickHandler::class.java)
}
