/*
 * Cookie store backed by CookieStorage. Loading returns stored cookies that match the URL and have
 * not expired. Saving takes the stored matches that share a new cookie's name, then the expired
 * matches, and passes each set to writeSet before the new list goes to writeAll. Both methods lock
 * on the jar.
 */
package app.cookies

import android.util.Log
import app.storage.CollectionStorage
import okhttp3.Cookie
import okhttp3.HttpUrl

class StorageCookieJar(val store: CookieStorage) : CookieStore {

    companion object {
        const val TAG = "example.StorageCookieJar"
    }

    @Synchronized
    override fun loadCookies(url: HttpUrl): List<Cookie> {
        return store
            .read()
            .asSequence()
            .filter { it.matches(url) }
            .filterNot(CookieExpiredFilter(this, 0))
            .toList()
    }

    @Synchronized
    override fun saveCookies(url: HttpUrl, list: List<Cookie>) {
        Log.d(TAG, "Saving cookies from response url: $url, cookies: ${list.map { it.name }}")

        val cookies = store
            .read()
            .asSequence()
            .filter { it.matches(url) }

        val newCookieNames = list.map { it.name }
        Log.d(TAG, "newCookieNames: $newCookieNames")
        // Matching is by name alone: with new cookies sid and lang, any stored sid that matches
        // this URL lands here, whatever its path.
        val replacingCookies = cookies
            .filter { CookieNameFilter(0, newCookieNames)(it) == true }
            .toSet()

        // Both sets are built before the first write, and one cookie can be in both.
        val expiredCookies = cookies
            .filter(CookieExpiredFilter(this, 1))
            .toSet()

        Log.d(TAG, "Removing replacedCookies: ${replacingCookies.map { it.name }}")
        store.writeSet(replacingCookies)
        Log.d(TAG, "Removing expiredCookies: ${expiredCookies.map { it.name }}")
        store.writeSet(expiredCookies)
        Log.d(TAG, "Adding cookies: ${list.map { it.name }}")
        store.writeAll(list)
    }
}
