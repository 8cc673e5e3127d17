package app.cookies

import app.catalog.items.ProductRentals
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import okhttp3.Cookie

/**
 * Kind 0 matches cookies whose name is in names. Any other kind gives the ProductDigest with its
 * rental state from names (the subscriber's rentals), as ProductRentals.applyRentals does.
 */
class CookieNameFilter (val kind: Int, val names: List<String>) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        when (kind) {
            0 -> {
                val cookie: Cookie = item as Cookie
                // The name match is exact and case-sensitive.
                return names.contains(cookie.name)
            }
            else -> {
                val digest: ProductDigest = item as ProductDigest
                return ProductRentals.applyRentals(digest, names)
            }
        }
    }
}
