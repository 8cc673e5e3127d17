package app.cookies

import app.storage.CollectionStorage
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** A cookie jar that loads and saves its cookies through [loadCookies] and [saveCookies]. */
interface CookieStore : CookieJar {
    fun loadCookies(url: HttpUrl): List<Cookie>

    fun saveCookies(url: HttpUrl, list: List<Cookie>)

    override fun loadForRequest(url: HttpUrl): List<Cookie> = loadCookies(url)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = saveCookies(url, cookies)
}

/** A [CollectionStorage] of cookies: a read gives the stored cookies. */
interface CookieStorage : CollectionStorage {
    override fun read(): Set<Cookie>
}
