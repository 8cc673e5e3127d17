/*
 * Wraps a product section as a list row: the id comes from the section, while equality and hashing
 * go through the overridable getSection(), and shownProducts defaults to that section's products.
 */
package app.items

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.ProductSection

open class ProductSectionItem(private val section: ProductSection) : ResultItem() {

    final override val id: Any? get() = section.id

    override fun hashCode(): Int {
        return getSection().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ProductSectionItem) {
            other.getSection()?.let { it == getSection() } ?: false
        } else false
    }

    /**
     * Delegates to the wrapped section's own itemEquals; being final, subclasses cannot change
     * this comparison.
     */
    final override fun itemEquals(other: ListItem): Boolean {
        return section.itemEquals(other)
    }

    open fun getSection(): ProductSection = section
    open val shownProducts: List<ProductDigest> get() = getSection().products
}
