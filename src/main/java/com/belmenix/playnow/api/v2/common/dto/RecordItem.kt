/*
 * Describes one recording as a serializable item with its programme time window, EPG link, status
 * and images, and plugs it into identity and list-item comparison by its id.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import lib.core.common.model.Identifiable
import lib.core.util.FragmentUtils
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.Duration

/**
 * Only id, name, since, till, epgId and status must be present when decoding; other fields fall
 * back to their defaults. All four timestamps go through PlayNowDateTimeSerializer.
 */
@Serializable
data class RecordItem(
    override val id: Long,
    val name: String,
    val genre: Name? = null,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val since: ZonedDateTime,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val till: ZonedDateTime,
    val description: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val epgId: Long,
    val rating: Int? = null,
    val status: RecordStatus,
    val live: LiveDigest? = null,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val createdAt: ZonedDateTime? = null,

    @Serializable(with = PlayNowDateTimeSerializer::class)
    val modifiedAt: ZonedDateTime? = null,
    val images: Map<Image.Label, List<Image>> = noImages()
) : Identifiable, model.Identifiable<Long>, app.list2.ListItem {

    /**
     * Returns the id alone, so two items with the same id share an identity even if their other
     * fields differ.
     */
    override fun identity(): Any = id

    /** How long the recording runs, from [since] to [till]. */
    val duration: Duration get() = Duration.between(since, till)

    /**
     * Leaves the sameness check to FragmentUtils.areItemsSame; no field is compared here.
     */
    override fun isSameItem(other: Identifiable): Boolean = FragmentUtils.areItemsSame(this, other)
}
