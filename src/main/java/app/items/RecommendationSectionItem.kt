/*
 * Product section row that shows a separate recommendation list instead of the section's own
 * products; equality and hashing compare both the section and that list, so two rows with the same
 * section but different recommendations are unequal.
 */
package app.items

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.ProductSection
import com.belmenix.playnow.api.v2.common.dto.Section

class RecommendationSectionItem(val section2: Section, val recommendations: ArrayList<ProductDigest>) : ProductSectionItem(section2) {

    override fun hashCode(): Int {
        var result = section2.hashCode()
        // Combines both fields with the usual 31 multiplier, matching equals, which compares the
        // same two fields.
        result = 31 * result + recommendations.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendationSectionItem) return false
        if (section2 != other.section2) return false
        if (recommendations != other.recommendations) return false

        return true
    }

    override fun toString(): String {
        return "RecommendationSectionItem(section=$section2, recommendations=$recommendations)"
    }

    override val shownProducts: List<ProductDigest> get() = recommendations
    override fun getSection(): ProductSection = section2
}
