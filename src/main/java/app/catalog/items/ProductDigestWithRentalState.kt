/*
 * Presents a product digest through the ProductDigest interface while carrying its rental state
 * alongside. Every property getter forwards to productDigest, so the wrapper can stand wherever a
 * digest is expected. The withRentalState extension builds it only for TVOD products, taking
 * rentalState from PlaybackSource.playbackSource. Rentable and Rented are the PlaybackSource
 * subclasses here.
 */
package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Schedule
import app.list2.ListItem
import org.threeten.bp.Duration
import org.threeten.bp.Year

class ProductDigestWithRentalState(
        val productDigest: ProductDigest,
        val rentalState: PlaybackSource
) : ProductDigest {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ProductDigestWithRentalState -> false
            // Includes rentalState, so the same product moving from Rentable to Rented compares
            // unequal.
            productDigest != other.productDigest -> false
            rentalState != other.rentalState -> false
            else -> true
        }
    }

    override val id: Any?
        get() = productDigest.id
    override val entityId: Long
        get() = productDigest.entityId
    override val nullableId: Long?
        get() = productDigest.nullableId
    override val adult: Boolean?
        get() = productDigest.adult
    override val advisors: List<Name>?
        get() = productDigest.advisors
    override val billboards
        get() = productDigest.billboards
    override val covers
        get() = productDigest.covers
    override val description: String?
        get() = productDigest.description
    override val duration: Duration?
        get() = productDigest.duration
    override val forKids: Boolean?
        get() = productDigest.forKids
    override val genres: List<Name>?
        get() = productDigest.genres
    override val highlightedFields
        get() = productDigest.highlightedFields
    override val networkProvider: String?
        get() = productDigest.networkProvider
    override val rating: Int?
        get() = productDigest.rating
    override val schedules: Schedule?
        get() = productDigest.schedules
    override val title: String
        get() = productDigest.title
    override val type: EntityType
        get() = productDigest.type
    override val year: Year?
        get() = productDigest.year

    override fun hashCode(): Int {
        var result = productDigest.hashCode()
        // Mixes in rentalState just as equals does. With a digest hash of 3 and a state hash of 4,
        // the result is 31*3+4 = 97.
        result = 31 * result + rentalState.hashCode()
        return result
    }

    /**
     * Identity stays with productDigest, so a change in rental state alone does not make this a
     * different list item.
     */
    override fun itemEquals(other: ListItem): Boolean = productDigest.itemEquals(other)
    override fun toString(): String {
        return "ProductDigestWithRentalState(productDigest=$productDigest, rentalState=$rentalState)"
    }

    /**
     * Empty, but it makes ProductDigestWithRentalState.Companion exist as a receiver for companion
     * extension functions.
     */
    companion object
}
