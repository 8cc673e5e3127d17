/*
 * Holds a banner record that kotlinx.serialization reads and writes, and shows it to the rest of
 * the app through the Entity and ProductDigest interfaces. Every constructor property except id
 * and title has a default, so a payload that leaves a field out still decodes. Timestamps, the
 * minute-based duration and the year each use their own serializer, and bannerType uses the nested
 * enum's companion. The hand-written toString, equals and hashCode all cover the same constructor
 * properties in the same order.
 */
package com.belmenix.playnow.api.v2.common.dto

import androidx.annotation.Keep
import app.serialization2.MinuteDurationSerializer
import app.serialization2.YearSerializer
import com.belmenix.playnow.api.v2.common.dto.Image.Label
import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.Year
import org.threeten.bp.ZonedDateTime

/**
 * type defaults to EntityType.BANNER, the image maps default to noImages() and schedules to
 * Schedule.empty(), so these are non-null even when the payload omits them.
 */
@Serializable
@Keep
data class Banner(
    override val id: Long,
    override val title: String,
    override val type: EntityType = EntityType.BANNER,
    val subtitle: String? = null,
    override val description: String? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val deletedAt: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validSince: ZonedDateTime? = null,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val validTill: ZonedDateTime? = null,
    val urlWeb: String? = null,
    val urlApp: String? = null,
    val rank: Long? = null,
    val bannerType: Type? = null,
    override val covers: Map<Label, List<Image>> = noImages(),
    override val billboards: Map<Label, List<Image>> = noImages(),
    val banners: Map<Label, List<Image>> = noImages(),
    val images: Map<Label, List<Image>> = noImages(),
    override val genres: List<Name>? = listOf(),
    override val schedules: Schedule = Schedule.empty(),
    @Serializable(with = MinuteDurationSerializer::class)
    override val duration: Duration? = null,
    override val rating: Int? = null,
    @Serializable(with = YearSerializer::class)
    override val year: Year? = null,
    override val advisors: List<Name> = listOf(),
    override val highlightedFields: List<HighlightedFields>? = listOf(),
    override val forKids: Boolean? = null,
) : Entity, ProductDigest {
    // Declared in the body rather than the constructor, so only code inside Banner can assign it,
    // and equals, hashCode and toString ignore it.
    override var adult: Boolean? = null
        private set

    // Follows the same rules as adult: it has a private setter and plays no part in equality,
    // hashing or the string form.
    override var networkProvider: String? = null
        private set

    @Serializable(with = Type.Companion::class)
    @Keep
    enum class Type {
        APPLICATION,
        DEEPLINK,
        PRODUCT,
        UNKNOWN;

        companion object : KSerializer<Type> by BaseEnumSerializer(Type::class, UNKNOWN)
    }

    // Lists each constructor property in declaration order. This is the same set that equals and
    // hashCode use.
    @Suppress("ConvertToStringTemplate")
    override fun toString(): String =
        "Banner(" +
                "id=${id}, " +
                "title=${title}, " +
                "type=${type}, " +
                "subtitle=${subtitle}, " +
                "description=${description}, " +
                "createdAt=${createdAt}, " +
                "modifiedAt=${modifiedAt}, " +
                "deletedAt=${deletedAt}, " +
                "validSince=${validSince}, " +
                "validTill=${validTill}, " +
                "urlWeb=${urlWeb}, " +
                "urlApp=${urlApp}, " +
                "rank=${rank}, " +
                "bannerType=${bannerType}, " +
                "covers=${covers}, " +
                "billboards=${billboards}, " +
                "banners=${banners}, " +
                "images=${images}, " +
                "genres=${genres}, " +
                "schedules=${schedules}, " +
                "duration=${duration}, " +
                "rating=${rating}, " +
                "year=${year}, " +
                "advisors=${advisors}, " +
                "highlightedFields=${highlightedFields}, " +
                "forKids=${forKids}" +
                ")"

    // Checks every constructor property, so two banners that differ only in adult or
    // networkProvider compare equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also returns false for null, and because data classes are final, no
        // subclass can reach the field comparisons.
        if (other !is Banner) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (type != other.type) return false
        if (subtitle != other.subtitle) return false
        if (description != other.description) return false
        if (createdAt != other.createdAt) return false
        if (modifiedAt != other.modifiedAt) return false
        if (deletedAt != other.deletedAt) return false
        if (validSince != other.validSince) return false
        if (validTill != other.validTill) return false
        if (urlWeb != other.urlWeb) return false
        if (urlApp != other.urlApp) return false
        if (rank != other.rank) return false
        if (bannerType != other.bannerType) return false
        if (covers != other.covers) return false
        if (billboards != other.billboards) return false
        if (banners != other.banners) return false
        if (images != other.images) return false
        // genres is nullable, so a banner decoded with a null genres list is not equal to one that
        // kept the default empty list.
        if (genres != other.genres) return false
        if (schedules != other.schedules) return false
        if (duration != other.duration) return false
        if (rating != other.rating) return false
        if (year != other.year) return false
        if (advisors != other.advisors) return false
        if (highlightedFields != other.highlightedFields) return false
        if (forKids != other.forKids) return false
        return true
    }

    // Folds the same properties that equals compares, which keeps equal banners at equal hashes. A
    // property added to the constructor has to be added here, in equals and in toString to keep
    // the three in step.
    override fun hashCode(): Int {
        // Each later step computes result = 31 * result + h, so order matters. For example, with
        // id = 1 (Long hash 1) and a title hashing to 5, the second step gives 31 * 1 + 5 = 36.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        // Kotlin's Any?.hashCode() returns 0 for null, so a null subtitle only applies the
        // multiply by 31 and never throws.
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + modifiedAt.hashCode()
        result = 31 * result + deletedAt.hashCode()
        result = 31 * result + validSince.hashCode()
        result = 31 * result + validTill.hashCode()
        result = 31 * result + urlWeb.hashCode()
        result = 31 * result + urlApp.hashCode()
        result = 31 * result + rank.hashCode()
        result = 31 * result + bannerType.hashCode()
        result = 31 * result + covers.hashCode()
        result = 31 * result + billboards.hashCode()
        result = 31 * result + banners.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + genres.hashCode()
        result = 31 * result + schedules.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + rating.hashCode()
        result = 31 * result + year.hashCode()
        result = 31 * result + advisors.hashCode()
        result = 31 * result + highlightedFields.hashCode()
        result = 31 * result + forKids.hashCode()
        return result
    }
}
