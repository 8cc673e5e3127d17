/*
 * Gathers small one-argument functions, chosen by kind, that callers pass where a value must be
 * transformed. They cast values, group lists into maps, split catalogue and category lists, and
 * build EPG query ranges. Others call through to a data source's live data, store, refresh or
 * trimMemory. Each branch casts its input to the type it expects, so an input of another type
 * throws ClassCastException.
 */
package app.playnow.callbacks

import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.datasource.getLiveData
import app.datasource.getStore
import app.datasource2.EpgQuery
import app.datasource2.ShuffledListHolder
import availability.BEpgAvailabilityChecker
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Record
import com.belmenix.playnow.api.v2.common.dto.SearchResults
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage
import com.belmenix.playnow.api.v2.roaming.dto.RoamingInfo
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.model.repository.AdultFilter
import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.Collections

/**
 * A set of small mapping functions, one per [kind].
 */
@Suppress("UNCHECKED_CAST")
class ResultMapper(val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        // Kinds 0, 2 and 18 only cast. Kind 1 reduces the value to a non-null check. Kind 3
        // returns the input unchanged.
        return when (kind) {
            0 -> result as Map<*, *>?
            1 -> result != null
            2 -> result as DataSourceException?
            3 -> result
            4 -> {
                // A null list maps like an empty one. Kinds 4 and 5 are identical.
                SpecLiveDigest.fromLiveDigestList(result as List<LiveDigest>? ?: emptyList())
            }
            5 -> {
                SpecLiveDigest.fromLiveDigestList(result as List<LiveDigest>? ?: emptyList())
            }
            6 -> {
                // Example: id 7 and title News give "7 News". Kind 7 appends the formatted price,
                // or the literal nullFormattedPrice when it is null.
                result as PacketDigest
                (result.id.toString() + ' ') + result.title
            }
            7 -> {
                result as PacketDigest
                ((result.id.toString() + ' ') + result.title + ' ') +
                        ((result.formattedPrice) ?: "nullFormattedPrice")
            }
            8 -> {
                result as List<Category>
                // Only adult == true goes to the true group, so a null flag counts as non-adult.
                // Example: a(adult=true) and b(adult=null) give NON_ADULT [b], ONLY_ADULT [a] and
                // ALL [a, b].
                val adultGroups = Array(result.size) { result[it] }.groupBy { it.adult == true }
                listOf(
                    AdultFilter.NON_ADULT to adultGroups[false].orEmpty(),
                    AdultFilter.ONLY_ADULT to adultGroups[true].orEmpty(),
                    AdultFilter.ALL to result
                ).toMap()
            }
            // Items without a liveId are grouped under -1.
            9 -> {
                (result as List<EpgItem>).groupBy { it.liveId ?: -1L }
            }
            // Both bounds are read in EpgQuery.WARSAW_ZONE before normalizing. Only till gets the
            // extra day (plusDays(1)), so the query ends at the start of the day after till.
            10 -> {
                result as EpgQuery
                result.copy(
                    since = BEpgAvailabilityChecker.normalize(
                        ZonedDateTime.ofInstant(result.since, EpgQuery.WARSAW_ZONE)
                    ).toInstant(),
                    till = BEpgAvailabilityChecker.normalize(
                        ZonedDateTime.ofInstant(result.till, EpgQuery.WARSAW_ZONE)
                    ).plusDays(1).toInstant()
                )
            }
            11 -> {
                (result as EpgQuery).splitByDay()
            }
            12 -> {
                result as EpgQuery
                // Builds the one-day query that follows: it starts at the old till and keeps
                // liveIds. Instant.plus(1, DAYS) adds exactly 86400 seconds, so till D 00:00Z
                // gives since D 00:00Z and till D+1 00:00Z.
                EpgQuery(liveIds = result.liveIds, since = result.till, till = result.till.plus(1, ChronoUnit.DAYS))
            }
            13 -> {
                // Shuffles a mutable copy, so the input list keeps its order, and writes the copy
                // to ShuffledListHolder.liveData. A null list writes null. The branch itself
                // returns Unit.
                val list = result as List<*>?
                ShuffledListHolder.liveData.setValue(list?.toMutableList()
                    ?.also { Collections.shuffle(it) })
            }
            14 -> {
                result as Section
                // Kind 14 keeps only the section's products.
                result.products
            }
            15 -> {
                (result as List<GenericProduct>).associateBy { it.id }
            }
            16 -> {
                (result as Record).recordings.associateBy { it.id }
            }
            17 -> {
                (result as List<Reminder>).associateBy { it.id }
            }
            18 -> {
                result as PagedList<*>?
            }
            19 -> {
                // Both parts of the pair are needed to build the roaming info
                val pair = result as Pair<*, *>?
                val correlation = pair?.first as PlayNetworkCorrelation?
                val message = if (correlation != null) pair?.second as MccMncEncodedMessage? else null
                // The second part is read only when a correlation exists. The result is a
                // Result.success or plain null, never a failure.
                if (correlation != null && message != null) {
                    Result.success(RoamingInfo(correlation, message))
                } else {
                    null
                }
            }
            20 -> {
                // A failed or null Result gives null.
                val roamingInfo: RoamingInfo? = (result as Result<RoamingInfo>?)?.getOrNull()
                roamingInfo
            }
            // Kinds 21 and 25 and the else branch return the source's store; 24 and 28 return its
            // live data. Each of these gives null for a null source.
            21 -> {
                (result as DataSource?)?.getStore()
            }
            22 -> {
                (result as RoamingInfo?)?.infoCreationTimestamp
            }
            23 -> {
                (result as SearchResults).tvod
            }
            24 -> {
                (result as ClearableDataSource?)?.getLiveData()
            }
            25 -> {
                (result as ClearableDataSource?)?.getStore()
            }
            // Kinds 26 and 27 run trimMemory or refresh for the side effect and return Unit.
            // Neither accepts a null source.
            26 -> {
                (result as ClearableDataSource).trimMemory()
                Unit
            }
            27 -> {
                (result as DataSource).refresh()
                Unit
            }
            28 -> {
                (result as DataSource?)?.getLiveData()
            }
            else -> {
                (result as DataSource?)?.getStore()
            }
        }
    }
}
