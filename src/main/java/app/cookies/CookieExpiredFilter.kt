/*
 * Predicate used by StorageCookieJar to spot dead cookies: it casts the item to Cookie and is true
 * when expiresAt is earlier than System.currentTimeMillis(), so an equal time still counts as
 * live.
 */
package app.cookies

import okhttp3.Cookie

// Both kinds test whether the cookie has already expired
class CookieExpiredFilter(val owner: StorageCookieJar, val kind: Int) : (Any?) -> Boolean {
    override fun invoke(item: Any?): Boolean {

        when (kind) {
            0 -> {
                val cookie: Cookie = item as Cookie
                val now = System.currentTimeMillis()
                return cookie.expiresAt < now
            }
            else -> {
                val cookie: Cookie = item as Cookie
                val now = System.currentTimeMillis()
                return cookie.expiresAt < now
            }
        }
    }
}
