/*
 * Trims and reshapes EPG data in one of two modes chosen by type. Kind 0 takes a map of
 * per-channel programme lists and keeps the entries that overlap the current day. Any other kind
 * takes LiveItems, drops channels with no programmes and rebuilds each schedule with gaps filled
 * over the same day.
 */
package com.belmenix.playnow.ui.tv.tv

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import app.util2.fillEpgGaps

class EpgDigestMapper(
	private val viewModel: TvViewModel,
	private val type: Int,
) : (Any?) -> Any? {
	override fun invoke(input: Any?): Any? =
		when (type) {
			0 -> {
				// now() gives local midnight, so the window runs from today's midnight to
				// tomorrow's. A show from 23:30 yesterday to 00:30 today still passes, because its
				// till is after actualAt.
				val actualAt = TvViewModel.now()
				val actualTill = TvViewModel.now().plusDays(1L)
				(input as Map<*, *>?)
					?.mapValues { actualEpgs ->
						(actualEpgs.value as Iterable<*>).filter {
							val epg = it as IEpgItem
							epg.till >= actualAt && epg.since <= actualTill
						}
					}
			}

			else -> {
				(input as List<*>?)
					?.filter { epgs -> (epgs as LiveItem).epgs.isNotEmpty() }
					?.map { item ->
						val liveItem = item as LiveItem
						// Each entry must be a ComplexEpg or an EpgItem, or the cast throws. A
						// plain EpgItem is wrapped with the live's stbRank.
						val actualEpgs = liveItem.epgs.map { (it as? ComplexEpg)?.asExtEpgItem() ?: ExtEpgItem(liveItem.live.rankLiveId.stbRank, it as EpgItem, null, null, null, null, null) }
						val liveDigest = liveItem.live
						actualEpgs
							.fillEpgGaps(
								liveDigest.rankLiveId,
								TvViewModel.now(),
								TvViewModel.now().plusDays(1L)
							)
							.map {
								ComplexEpg.fromSpecLiveDigest(
									listOf(liveDigest),
									it.toEpgItem()
								)
							}
							.let {
								LiveItem(
									liveDigest,
									it
								)
							}
					}
					.orEmpty()
			}
		}
}
