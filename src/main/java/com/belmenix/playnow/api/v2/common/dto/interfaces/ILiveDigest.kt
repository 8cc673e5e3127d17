/*
 * Describes a live channel summary that is also an entity, product digest, live product and
 * channel entity. Its nullable flags cover delivery (dvb, ott, external app) and features such as
 * start-over, timeshift, npvr and backwards EPG, alongside ranks, packet info and availability
 * configurations. The check methods take an AvailabilityChecker and return a plain Boolean for
 * each of those features. channelId, id and itemEquals get default bodies, so the overlapping
 * supertypes resolve the same way as in IEpgItem.
 */
package com.belmenix.playnow.api.v2.common.dto.interfaces

import com.belmenix.playnow.api.v2.common.dto.ChannelEntity
import android.net.Uri
import app.list2.ListItem
import app.talvovex.AvailabilityChecker
import com.belmenix.playnow.api.v2.common.dto.BroadcastType
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.LiveAvailabilityConfig
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.PacketInfoHolder
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

interface ILiveDigest : Entity, ProductDigest, LiveProduct, ChannelEntity {
    /** The live channel: the live itself, or the one the programme runs on. */
    override val channelId: Long? get() = liveId


    /**
     * Same cast as in IEpgItem: a non-null Entity id that is not a Long throws ClassCastException.
     */
    override val id: Long?
        get() = super<Entity>.id as Long?
    override val liveId: Long?

    val priority: BroadcastType?
    val dvbId: String?

    val urlApp: Uri?
    val externalApp: Boolean?

    val catchUpAvailable: Boolean?
    val epgFromDvbt: Boolean?
    val dai: Boolean?

    val dvb: Boolean?
    val ott: Boolean?

    val barkerChannel: Boolean?
    val nonContextualStartOverAvailable: Boolean?
    val nonContextualTimeshiftAvailable: Boolean?
    val nonContextualNpvrAvailable: Boolean?
    val nonContextualBackwardsEpgAvailable: Boolean?
    val backwardsEpgAvailabilityInDays: Int?
    val ranks: List<Long>?
    val packetInfoList: List<PacketInfoHolder>?
    val availabilityConfigurations: List<LiveAvailabilityConfig>?
    val active: Boolean?
    override fun itemEquals(other: ListItem): Boolean {
        return super<Entity>.itemEquals(other)
    }
    fun isBarkerChannel(): Boolean
    fun isOldBarkerChannel(): Boolean

    fun checkStartOverAvailable(checker: AvailabilityChecker): Boolean
    fun checkTimeshiftAvailable(checker: AvailabilityChecker): Boolean
    fun checkNpvrAvailable(checker: AvailabilityChecker): Boolean
    fun checkBepgAvailable(checker: AvailabilityChecker): Boolean
}
