/*
 * Holds two optional palette swatches for one product. It is keyed by productId so a list can line
 * it up with that product. Equality and hash cover the id and both swatches, either of which may
 * be null.
 */
package app.catalog.items

import androidx.palette.graphics.Palette.Swatch
import app.list2.ListItem
import app.util.BEpgAvailabilityChecker

class ProductColors(
        val productId: Long,
        val highlightSwatch: Swatch?,
        val shadeSwatch: Swatch?
) : ListItem {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ProductColors -> false
            productId != other.productId -> false
            highlightSwatch != other.highlightSwatch -> false
            shadeSwatch != other.shadeSwatch -> false
            else -> true
        }
    }

    override val id: Any?
        get() = productId

    /**
     * The same-item check is handed to BEpgAvailabilityChecker.itemsMatch with both items as they
     * are.
     */
    override fun itemEquals(other: ListItem): Boolean = BEpgAvailabilityChecker.itemsMatch(this, other)

    override fun hashCode(): Int {
        var result = productId.hashCode()
        // Null swatches contribute 0. This keeps hashCode consistent with equals, which treats two
        // null swatches as equal.
        result = 31 * result + (highlightSwatch?.hashCode() ?: 0)
        result = 31 * result + (shadeSwatch?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductColors(productId=$productId, highlightSwatch=$highlightSwatch, shadeSwatch=$shadeSwatch)"
    }
}
