/*
 * Keeps OkHttp cookies in a Storage. Saving first removes stored cookies for the URL that are
 * expired or share a name with an incoming cookie, then adds the new ones. Loading returns the
 * matching stored cookies that are not expired, and clear empties the storage. Every public method
 * is @Synchronized, so a read-then-write sequence never interleaves with another call.
 */
package com.belmenix.common.http.okhttp3

import android.util.Log
import com.belmenix.common.data.storage.Storage
import okhttp3.Cookie
import okhttp3.HttpUrl

class StorageCookieJar(private val cookieStorage: Storage<Cookie>) : ClearableCookieJar {

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        Log.d(TAG, "Saving cookies from response url: $url, cookies: $cookies")
        val storedCookies = readMatchingCookies(url)
        val newCookieNames = cookies.map { cookie -> cookie.name }
        Log.d(TAG, "newCookieNames: $newCookieNames")
        // Replacement goes by name among URL-matching cookies only: a stored "sid" is dropped when
        // the response sets "sid" again.
        val replacedCookies = storedCookies.filter { newCookieNames.contains(it.name) }.toSet()
        // Only expired cookies that match this URL are deleted here; expired cookies for other
        // URLs stay stored but are filtered out by loadForRequest.
        val expiredCookies = storedCookies.filter { it.isExpired() }.toSet()

        Log.d(TAG, "Removing replacedCookies: $replacedCookies")
        cookieStorage.remove(replacedCookies)
        Log.d(TAG, "Removing expiredCookies: $expiredCookies")
        cookieStorage.remove(expiredCookies)
        Log.d(TAG, "Adding cookies: $cookies")
        // Incoming cookies are added even if already expired; later loads skip them and the next
        // save for a matching URL removes them.
        cookieStorage.add(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        readMatchingCookies(url)
            .filterNot { it.isExpired() }
            .toList()

    @Synchronized
    override fun clear() {
        Log.d(TAG, "clearing StorageCookieJar")
        cookieStorage.replace(listOf())
    }

    private fun Cookie.isExpired(): Boolean {
        // expiresAt is epoch milliseconds; a cookie whose expiry equals the current time still
        // counts as live.
        return expiresAt < System.currentTimeMillis()
    }

    private fun readMatchingCookies(url: HttpUrl): Sequence<Cookie> {
        val cookies = cookieStorage.read()
        // Cookie.matches checks domain, path and the secure flag against the URL.
        return cookies.asSequence().filter { it.matches(url) }
    }

    companion object {
        const val TAG = "n7.StorageCookieJar"
    }
}
