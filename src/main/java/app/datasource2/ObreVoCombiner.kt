/*
 * The class below is a three-argument function. Its `code` picks one of eleven branches, and each
 * branch casts its untyped arguments and reduces them to one value. The possible results are a
 * merged channel list, the first failure present, a duration chosen by video type, a chosen
 * user-lives item, a boolean check, or a list of filters. Every cast is to a nullable type, so
 * null arguments are accepted. An argument of the wrong type throws ClassCastException.
 */
package app.datasource2

import app.items.UserLivesItem
import app.live.CategoryFilterComparator
import app.sort.IndexedComparator
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.model.domain.live.UserFavouriteLivesIdFilter
import com.belmenix.playnow.model.domain.live.UserLivesFilter
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import app.util2.wrap

/**
 * Codes 0 to 9 each have their own branch. Any other value, including negative ones, falls through
 * to the filter-building branch at the end.
 */
class ObreVoCombiner(val code: Int) : (Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (code) {
        // The three groups are appended with no deduplication between them, so a channel in both
        // myChannels and lives appears twice. For example, myChannels [A], favourites [B, B, C]
        // and lives [D, E] give [A(my), B(fav), C(fav)] followed by D and E sorted with
        // IndexedComparator(2).
        0 -> {
            val lives = p1 as List<SpecLiveDigest>?
            val favouriteLives = p2 as List<SpecLiveDigest>?
            val myChannels = p3 as List<SpecLiveDigest>?

            // My channels first, then distinct favourites, then the sorted rest.
            val combined = ArrayList<SpecLiveDigest>()
            combined.addAll(myChannels?.map { it.copy(isMyChannel = true) } ?: emptyList())
            // Favourites are deduplicated by liveId, keeping the first occurrence. Every favourite
            // must therefore carry a liveId, because the `!!` throws on a null one.
            combined.addAll(favouriteLives
                    ?.distinctBy { it.liveId!! }
                    ?.map { it.copy(isFavourite = true) }
                    ?: emptyList())
            combined.addAll(lives?.sortedWith(IndexedComparator(2)) ?: emptyList())
            combined.toList()
        }

        // The result is the first non-null failure, checked in argument order. If all three are
        // null, the result is null.
        1 -> {
            val tvFailure = p1 as DataSourceException?
            val newTvFailure = p2 as DataSourceException?
            val tvNewMediationFailure = p3 as DataSourceException?

            tvFailure ?: newTvFailure ?: tvNewMediationFailure
        }

        // This branch is identical to code 1.
        2 -> {
            val tvFailure = p1 as DataSourceException?
            val newTvFailure = p2 as DataSourceException?
            val tvNewMediationFailure = p3 as DataSourceException?

            tvFailure ?: newTvFailure ?: tvNewMediationFailure
        }

        // LIVE and EPG_ITEM prefer the timeshift value and fall back to epgItemBack. Every other
        // type, including a null type, prefers epgItemBack. For example, a null type with
        // timeshift 30s and back 10s gives 10s.
        3 -> {
            val timeshiftValue = p1 as Duration?
            val epgItemBack = p2 as Duration?
            val type = p3 as Video.Type?

            if (type == Video.Type.LIVE || type == Video.Type.EPG_ITEM) {
                timeshiftValue ?: epgItemBack
            } else {
                epgItemBack ?: timeshiftValue
            }
        }

        // This branch is identical to code 3.
        4 -> {
            val timeshiftValue = p1 as Duration?
            val epgItemBack = p2 as Duration?
            val type = p3 as Video.Type?

            if (type == Video.Type.LIVE || type == Video.Type.EPG_ITEM) {
                timeshiftValue ?: epgItemBack
            } else {
                epgItemBack ?: timeshiftValue
            }
        }

        // Only an explicit true selects regularLive. Both null and false select myLive.
        5 -> {
            val myLive = p1 as UserLivesItem?
            val regularLive = p2 as UserLivesItem?
            val useRegular = p3 as Boolean?

            if (useRegular == true) regularLive else myLive
        }

        // catchUpActive must be exactly false, so a null value makes the whole result false, as
        // does a null digest.
        6 -> {
            val vodEpisodeDigest = p1 as VodEpisodeDigest?
            val timeshiftAvailable = p2 as Boolean?
            val catchUpActive = p3 as Boolean?

            vodEpisodeDigest != null && timeshiftAvailable == true && catchUpActive == false
        }

        // Any non-null timeshift returns backToLive, even when backToLive is null. secondsTo is
        // used only when timeshift is null.
        7 -> {
            val timeshift = p1 as PlayerConfiguration.Timeshift?
            val backToLive = p2 as Duration?
            val secondsTo = p3 as Duration?

            if (timeshift == null) secondsTo else backToLive
        }

        // since >= now includes a programme starting at this instant. A null liveId or a null
        // digest list makes the membership test null, and null does not equal true, so the result
        // is false.
        8 -> {
            val epgItem = p1 as ExtEpgItem?
            val subscriberContext = p2 as SubscriberContext?
            val liveDigests = p3 as List<SpecLiveDigest>?

            // Not yet started programme on one of the given channels, with a subscriber context present.
            epgItem != null && epgItem.since >= ZonedDateTime.now() && subscriberContext != null &&
                    epgItem.liveId?.toLong()?.let { liveIdValue ->
                        liveDigests?.map { it.liveId!! }?.contains(liveIdValue)
                    } == true
        }

        // The result is true if any flag is true. Null flags count as false.
        9 -> {
            val needCategory = p1 as Boolean?
            val needDigest = p2 as Boolean?
            val needPageSize = p3 as Boolean?

            needCategory == true || needDigest == true || needPageSize == true
        }

        else -> {
            // The order is: a UserFavouriteLivesIdFilter for my-channel ids, then the user-lives
            // filter, then the sorted category filters. For example, a context, categories [c1,
            // c2] and one my-channel digest X give [idFilter(X), userLivesFilter, c1/c2 in
            // CategoryFilterComparator order].
            val categories = p1 as List<Category>?
            val subscriberContext = p2 as SubscriberContext?
            val liveDigests = p3 as List<SpecLiveDigest>?

            val categoryFilters = categories
                    ?.map { CategoryFilter(it) }
                    ?.sortedWith(CategoryFilterComparator)

            // With no subscriber context, the user-lives filter is left out entirely rather than
            // added as null.
            val userLivesFilter = subscriberContext?.let { UserLivesFilter(it) }

            var filters: List<Any> = (userLivesFilter?.wrap() ?: emptyList()) + categoryFilters.orEmpty()

            // The id filter is prepended only when at least one digest is flagged isMyChannel.
            // Those digests need a liveId, or the `!!` throws.
            if (liveDigests != null) {
                val myChannels = liveDigests.filter { it.isMyChannel }
                if (myChannels.isNotEmpty()) {
                    filters = UserFavouriteLivesIdFilter(myChannels.map { it.liveId!! }).wrap() + filters
                }
            }
            filters
        }
    }
}
