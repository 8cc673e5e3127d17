/*
 * Re-exposes a catalog section with a separately supplied product list. Every section property
 * forwards to section, while products is held here. Both section and products feed equals and
 * hashCode.
 */
package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.DeepLinkHolder
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigestList
import com.belmenix.playnow.api.v2.common.dto.ProductSection
import com.belmenix.playnow.api.v2.common.dto.Section
import app.list2.ListItem

class SectionWithRentalStates(
        val section: Section,
        override val products: List<ProductDigest>
) : DeepLinkHolder, ProductSection, ProductDigestList {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SectionWithRentalStates -> false
            section != other.section -> false
            // List equality is element-wise, so one product whose rental state changed makes the
            // whole section unequal even when section is unchanged.
            products != other.products -> false
            else -> true
        }
    }

    override val id: Long
        get() = section.id
    override val deepLink
        get() = section.deepLink
    override val label
        get() = section.label
    override val layout
        get() = section.layout
    override val name
        get() = section.name
    override val title
        get() = section.title
    override val type
        get() = section.type

    override fun hashCode(): Int {
        var result = section.hashCode()
        result = 31 * result + products.hashCode()
        return result
    }

    /**
     * The same-item check follows section only and ignores products.
     */
    override fun itemEquals(other: ListItem): Boolean = section.itemEquals(other)
    override fun toString(): String {
        return "SectionWithRentalStates(section=$section, products=$products)"
    }

    /**
     * Empty; it gives the class a Companion object that extension functions can be attached to.
     */
    companion object
}
