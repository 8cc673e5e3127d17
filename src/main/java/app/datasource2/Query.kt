package app.datasource2

import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import app.sort.IndexedComparator
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/** The EPG form of [Query]. */
typealias EpgQuery = Query

/**
 * A query of the EPG (the lives of [rankLiveIds] between [since] and [till]) or of the lives
 * themselves. For the lives, a null field leaves that filter out of the lives request;
 * LivesDataSourceImpl also drops an empty or oversized id list.
 */
data class Query(
		val rankLiveIds: List<RankLiveId> = emptyList(),
		val since: Instant = Instant.EPOCH,
		val till: Instant = Instant.EPOCH,
		val liveIds: List<Long>? = null,
		val categorySlug: String? = null,
		val packetFamilies: List<Int>? = null) {

	constructor(rankLiveIds: List<RankLiveId>, since: ZonedDateTime, till: ZonedDateTime)
			: this(rankLiveIds, since.toInstant(), till.toInstant())

	/** A lives filter: by category slug or by live ids; [defaults] (the mask of the fields left out) adds nothing. */
	constructor(defaults: Int, categorySlug: String?, liveIds: List<Long>?)
			: this(liveIds = liveIds, categorySlug = categorySlug)
	
	/**
	 * distinctLiveIds is sorted numerically. sortedLiveIds keeps the comparator's order and drops
	 * later duplicates.
	 */
	val distinctLiveIds: List<Long> = rankLiveIds.map(RankLiveId::liveId)
			.distinct()
			.sorted()

	val sortedLiveIds: List<Long> = rankLiveIds.sortedWith(IndexedComparator())
			.map(RankLiveId::liveId)
			.distinct()

	/**
	 * Both bounds are inclusive, so an item that ends exactly at since still matches.
	 */
	fun matches(item: IEpgItem): Boolean =
			rankLiveIds.any { it.liveId == item.liveId?.toLong() } &&
					item.since.toInstant() <= till &&
					item.till.toInstant() >= since

	// One query per day, starting at [since] and taken while before [till]
	fun splitByDay(): Sequence<Query> {
		// Example: since Mon 10:00 and till Wed 09:00 give Mon–Tue 10:00 and Tue–Wed 10:00, so the
		// last slice overshoots till. If since is after till, the result is empty.
		return when (since) {
			till -> sequenceOf(this)
			else -> generateSequence(Query(rankLiveIds, since, since.plus(1, ChronoUnit.DAYS))) {
						Query(it.rankLiveIds, it.till, it.till.plus(1, ChronoUnit.DAYS))
					}
					.takeWhile(EpgPredicate(this, 0))
		}
	}

	companion object {
		@JvmField
		val WARSAW_ZONE: ZoneId = ZoneId.of("Europe/Warsaw")
	}
}
