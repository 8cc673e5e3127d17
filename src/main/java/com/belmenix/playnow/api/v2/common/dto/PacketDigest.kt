/*
 * Holds one packet entry decoded with kotlinx.serialization, where every constructor field except
 * id and title has a default, so absent keys become null, empty or a fixed value. The interface
 * members set in the body are constant, and some getters always return null or an empty schedule.
 * The transient price fields are computed once from formattedPrice whenever an instance is built,
 * including after decoding. The status helpers only read the decoded statuses list.
 */
package com.belmenix.playnow.api.v2.common.dto

import android.net.Uri
import com.belmenix.playnow.api.v2.common.dto.interfaces.IPacketDigest
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import app.serialization2.YearSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime
import pricing.parsePrice
import serialization.UriSerializer
import java.util.Locale

@Serializable
data class PacketDigest(

    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.PACKET,
    override val description: String? = null,
    val rank: Long? = null,
    override val covers: Map<Image.Label, List<Image>> = noImages(),
    override val billboards: Map<Image.Label, List<Image>> = noImages(),
    override val products: List<ProductDigest> = emptyList(),
    val collections: List<PacketDigest> = emptyList(),
    override val logos: Map<Image.Label, List<Image>> = noImages(),
    val serviceDeliveryMessage: String? = null,

    val playPacketId: Long? = null,
    val code: String? = null,
    val family: String? = null,
    val playPacketType: PlayPacket.Type? = null,
    val price: Long? = null,
    val priceWithVat: Long? = null,

    val parentPacketId: Long? = null,
    val packetType: Type? = null,
    val link: String? = null,
    val promoTvod: Tvod? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val availableTill: ZonedDateTime? = null,
    val statuses: List<Status>? = null,
    val formattedPrice: String? = null,
    override val networkProvider: String? = null,
    override val playNetworkProviderLimited: Boolean? = null,
    override val recommendationSectionId: Long? = null,
    val canBuy: Boolean? = null,
    val urlApp: String? = null,
    val regulationUrl: String? = null,
    override val forKids: Boolean? = null,
    val groupId: Long? = null,
    val groupName: String? = null,
    val upgradable: Boolean? = null,
    override val adult: Boolean? = null

) : IPacketDigest {

    override val label: Section.Label = Section.Label.MAIN

    override val layout: Section.Layout = Section.Layout.HORIZONTAL_SLIDER

    @Serializable(with = UriSerializer::class)
    override var deepLink: Uri? = null

    override var genres: List<Name>? = null

    @Serializable(with = YearSerializer::class)
    override var year: Year? = null

    override val advisors: List<Name> = emptyList()

    override val highlightedFields: List<HighlightedFields>? = emptyList()

    override val name: String
        get() = title

    override val duration: Duration?
        get() = null

    override val rating: Int?
        get() = null

    override val schedules: Schedule
        get() = Schedule.empty()

    // Transient fields are neither written nor read by the serializer; their initializers run at
    // construction. Locale.ROOT keeps the lowercasing the same on every device locale.
    @Transient
    val formattedPriceLowercase: String? = formattedPrice?.lowercase(Locale.ROOT)

    // The parse outcome is kept as a Result rather than thrown. isBonusPacket reads it with toInt,
    // which truncates, so a parsed 0.5 also counts as zero.
    @Transient
    val resolvedPrice: Result<Float> = formattedPrice.parsePrice()

    // A packet whose price resolves to zero and which has an end date counts as a bonus.
    @Transient
    val isBonusPacket: Boolean = resolvedPrice.getOrNull()?.toInt() == 0 && availableTill != null

    // A null statuses list gives false. With no arguments, containsAll of an empty list gives true
    // whenever statuses is non-null.
    fun hasAllStatuses(vararg status: Status) = statuses?.containsAll(status.toList()) == true

    // Gives false for a null statuses list and for an empty argument list.
    fun hasAnyStatus(vararg status: Status) = statuses?.any { it in status } == true

    /** Same as [hasAnyStatus]. */
    fun hasStatusIn(vararg status: Status) = hasAnyStatus(*status)

    @Serializable(with = Status.Companion::class)
    enum class Status {
        ACTIVE,
        INACTIVE,
        ACTIVE_HARD,
        ACTIVE_ON_ACCOUNT,
        IN_PROGRESS_ACTIVATION,
        IN_PROGRESS_DEACTIVATION,
        WAITING_FOR_DEACTIVATION,
        ALLOWED_FOR_ACTIVATION,
        ALLOWED_FOR_DEACTIVATION,
        ACTIVATED_ON_NETFLIX,
        UNKNOWN;

        // The companion object is the enum's serializer, delegating to BaseEnumSerializer with
        // UNKNOWN passed in.
        companion object : KSerializer<Status> by BaseEnumSerializer(Status::class, UNKNOWN)
    }

    // This enum uses the standard generated enum serializer, so a name not listed here fails
    // decoding instead of mapping to a default.
    @Serializable
    enum class DeactivationMode {
        INSTANT,
        CYCLE_END
    }

    @Serializable(with = Type.Companion::class)
    enum class Type {
        PLAY_PACKET,
        COLLECTION,
        UNKNOWN;

        /**
         * Same delegation as Status, with UNKNOWN as the value passed in.
         */
        companion object : KSerializer<Type> by BaseEnumSerializer(Type::class, UNKNOWN)
    }
}
