/*
 * Holds many unrelated one-argument transforms, picked by kind and used as mapping or logging
 * callbacks. Most kinds cast the argument to a nullable type and give null for null input. Boolean
 * kinds give a fixed default on null instead, and logging kinds give Unit. Kinds using plain `as`
 * throw ClassCastException on a wrong type, while kinds 1 to 4 use `as?` and give null.
 */
package com.belmenix.playnow.ui.epg

import app.catalog.items.UserPacket
import app.items.CandyBannerItem
import app.items.CharactersItem
import items.ErrorItem
import app.items.ProductSectionItem
import app.items.UserLivesItem
import app.tv.ui.PlaybackTabs
import app.datasource.DataSource
import app.dallavan.LiveWithEpg
import availability.BEpgAvailabilityChecker
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.math.Rational
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.EpgItemType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.common.dto.ProductSection
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.tabs.TabsFragment
import utils.ViewFinder
import org.threeten.bp.ZonedDateTime

class EpgTransforms(
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(param: Any?): Any? = when (kind) {
        // The loaded flag is cleared on the existing objects, which are returned in a new list.
        0 -> (param as List<LiveWithEpg>?)?.map { (it as LiveWithEpg).apply { loaded = false } }
        1 -> param as? UiCallbacks
        2 -> param as? PlaybackTabs
        3 -> param as? UiMarker
        4 -> param as? TabsFragment
        5 -> {
            (param as DataSourceException?)?.let {
                AppLogger.v("n7.MainScreenVM", "User lives error", it)
            }
            Unit
        }
        // Keeps only packets the user does not own.
        6 -> (param as List<UserPacket>?)?.filterNot { it.isOwned }
        // A null item, or null or empty dallaVanItems, gives false.
        7 -> (param as UserLivesItem?)?.let { !it.dallaVanItems.isNullOrEmpty() } ?: false
        // Errors whose cause is NotLoggedInException are not logged; any other error is logged at
        // verbose level.
        8 -> {
            (param as DataSourceException?)?.let {
                if (it.cause !is NotLoggedInException) {
                    AppLogger.v("n7.MainScreenVM", "Packets error", it)
                }
            }
            Unit
        }
        // Same test as kind 7: true only for a non-empty dallaVanItems.
        9 -> (param as UserLivesItem?)?.let { !it.dallaVanItems.isNullOrEmpty() } ?: false
        // A null list gives false, like an empty one.
        10 -> (param as List<*>?)?.isNotEmpty() ?: false
        // Null keys are dropped, but a null map gives null, not an empty list.
        11 -> (param as Map<*, *>?)?.keys?.let { it.filterNotNull().toList() }
        // False when any cause in the chain is an HTTP 403 response
        12 -> (param as Throwable?)?.let { throwable ->
            ViewFinder.causeChain(throwable).any { (it as? RetrofitException)?.code == 403 }.not()
        } ?: true
        13 -> CandyBannerItem(param as List<*>?)
        // Only IconDigest products are kept; if none remain, the result is null instead of a
        // CharactersItem.
        14 -> (param as Section?)?.products?.let { it.filterIsInstance<IconDigest>().takeIf { it.isNotEmpty() } }
            ?.let(::CharactersItem)
        // A NotLoggedInException cause yields null, the same as null input, so no error item is
        // shown for a logged-out user.
        15 -> (param as DataSourceException?)?.let {
            if (it.cause !is NotLoggedInException) {
                ErrorItem()
            } else null
        }
        16 -> (param as List<Section>?)?.map { it.id }
        // Keyed by section id, so a later section with a duplicate id replaces the earlier one;
        // each section must be a ProductSection or the cast throws.
        17 -> (param as List<Section>?)?.associateBy({ it.id }) {
            ProductSectionItem(it as ProductSection)
        }
        18 -> (param as DataSource?)?.data
        // True for any non-null argument, false for null.
        19 -> (param as RecordItem?) != null
        // A null item gives false, because a null type never equals TVOD_BARKER.
        20 -> (param as ExtEpgItem?)?.epgItemType == EpgItemType.TVOD_BARKER
        21 -> (param as ZonedDateTime?)?.let { BEpgAvailabilityChecker.check(it) }
        // Adds one calendar day in the value's zone.
        22 -> (param as ZonedDateTime?)?.plusDays(1L)
        23 -> (param as PlayerConfiguration?)?.seekingDisabled
        24 -> {
            val rational = param as Rational?
            AppLogger.d("n7.PlayerVM", "Aspect ratio: $rational", null)
            Unit
        }
        25 -> {
            val id = param as RankLiveId?
            AppLogger.d("n7.PlayerVM", "Current live id: $id", null)
            Unit
        }
        26 -> {
            val item = param as ExtEpgItem?
            AppLogger.d("n7.PlayerVM", "Next epg item: $item", null)
            Unit
        }
        27 -> {
            val product = param as GenericProduct?
            AppLogger.d("n7.PlayerVM", "Current product: ${product?.title}", null)
            Unit
        }
        28 -> {
            val episode = param as VodEpisode?
            AppLogger.d("n7.PlayerVM", "Current episode: ${episode?.title}", null)
            Unit
        }
        else -> (param as SpecLiveDigest?)?.barkerChannel
    }
}
