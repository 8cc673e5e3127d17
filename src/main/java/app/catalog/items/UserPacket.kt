/*
 * Presents a packet digest as a ProductDigest, together with whether the user owns it and an
 * optional tenant. Each ProductDigest property forwards to packet unchanged. Only equals and
 * hashCode see isOwned and tenant. The same-item check goes to packet, so an ownership change
 * alters equality but not list identity.
 */
package app.catalog.items

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Name
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Schedule
import org.threeten.bp.Duration
import org.threeten.bp.Year

class UserPacket(
        val packet: PacketDigest,
        val isOwned: Boolean,
        val tenant: String?
) : ProductDigest {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is UserPacket -> false
            packet != other.packet -> false
            isOwned != other.isOwned -> false
            tenant != other.tenant -> false
            else -> true
        }
    }

    /**
     * Narrowed to a non-null Long, taken from packet.id.
     */
    override val id: Long
        get() = packet.id
    override val entityId: Long
        get() = packet.entityId
    override val nullableId: Long?
        get() = packet.nullableId
    override val adult: Boolean?
        get() = packet.adult
    override val advisors: List<Name>?
        get() = packet.advisors
    override val billboards
        get() = packet.billboards
    override val covers
        get() = packet.covers
    override val description: String?
        get() = packet.description
    override val duration: Duration?
        get() = packet.duration
    override val forKids: Boolean?
        get() = packet.forKids
    override val genres: List<Name>?
        get() = packet.genres
    override val highlightedFields
        get() = packet.highlightedFields
    override val networkProvider: String?
        get() = packet.networkProvider
    override val rating: Int?
        get() = packet.rating
    override val schedules: Schedule?
        get() = packet.schedules
    override val title: String
        get() = packet.title
    override val type: EntityType
        get() = packet.type
    override val year: Year?
        get() = packet.year

    override fun hashCode(): Int {
        var result = packet.hashCode()
        // Boolean hashes are 1231 for true and 1237 for false. With a packet hash of 1, owned and
        // no tenant, the result is (31*1+1231)*31+0 = 39122.
        result = 31 * result + isOwned.hashCode()
        result = 31 * result + (tenant?.hashCode() ?: 0)
        return result
    }

    /**
     * Delegates to packet with the other item as given, so isOwned and tenant play no part.
     */
    override fun itemEquals(other: ListItem): Boolean {
        return packet.itemEquals(other)
    }

    override fun toString(): String {
        return "UserPacket(packet=$packet, isOwned=$isOwned, tenant=$tenant)"
    }
}
