/*
 * Models one scheduled programme entry that also acts as an entity, live product, product digest
 * and channel entity. It carries start and end times, ranking ids and raw artwork maps keyed by
 * string. It can check whether it has started, has ended or is on at an Instant, and can be turned
 * into an EpgItem. Default members settle inherited overlaps: id and itemEquals follow Entity, and
 * channelId returns liveId.
 */
package com.belmenix.playnow.api.v2.common.dto.interfaces

import com.belmenix.playnow.api.v2.common.dto.ChannelEntity
import app.time.TimeRange
import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.EpgItemType
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankProdId
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

interface IEpgItem : Entity, LiveProduct, ProductDigest, ChannelEntity {
    /** The live channel: the live itself, or the one the programme runs on. */
    override val channelId: Long? get() = liveId

    val urlApp: String?
    val epgItemType: EpgItemType
    val since: ZonedDateTime
    val till: ZonedDateTime
    val rankLiveId: RankLiveId
    val rankProdId: RankProdId

    val barkerRank: Int?
    val liveAdult: Boolean?
    val liveStream: Boolean?
    val season: Int?
    val episode: Int?
    val rawYear: Int?
    val rawDuration: Long?
    val rawLogos: Map<String, List<Image>>?
    val rawBillboards: Map<String, List<Image>>?
    val rawCovers: Map<String, List<Image>>?

    val subtitle: String?
    val stbRank: Long
    val sinceEpoch : Long
    val tillEpoch : Long
    /**
     * Narrows Entity's id with a cast, so a non-null id of any other type throws
     * ClassCastException here.
     */
    override val id: Long?
        get() = super<Entity>.id as Long?
    val timeRange: TimeRange<org.threeten.bp.Instant>
    /**
     * Gives -1 instead of null, so a missing liveId still yields a usable key: null gives -1, and
     * 42 gives 42.
     */
    val safeLiveId: Long
        get() = liveId ?: -1
    fun hasStarted(instant: Instant): Boolean
    fun hasEnded(instant: Instant): Boolean
    fun isOn(instant: Instant): Boolean
    fun toEpgItem(): EpgItem
    override fun itemEquals(other: ListItem): Boolean {
        return super<Entity>.itemEquals(other)
    }
}
