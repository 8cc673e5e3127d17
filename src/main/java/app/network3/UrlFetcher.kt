package app.network3

import com.belmenix.playnow.api.v2.common.dto.Url
import okhttp3.HttpUrl

/** Fetches a [Url] through [fetcher] and hands on its Result mapped by [transform]. */
class UrlFetcher(private val fetcher: DataFetcher, private val transform: (Url) -> HttpUrl) : DataFetcher {
    @Suppress("UNCHECKED_CAST")
    override fun fetch(callback: (Any?) -> Unit) {
        fetcher.fetch { result -> callback((result as Result<Url>).mapCatching(transform)) }
    }
}
