/*
 * Recombines channel lives and EPG into the mediator whenever either source emits. Kind 0 receives
 * new lives and pairs them with the latest EPG map. Any other kind receives a new EPG map and
 * pairs it with the latest lives.
 */
package com.belmenix.playnow.ui.tv.tv

import androidx.lifecycle.MediatorLiveData
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

class TvScreenMerger(
	private val viewModel: TvViewModel,
	private val mediator: MediatorLiveData<List<LiveItem>>,
	private val type: Int
) : (Any?) -> Unit {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?) {
		when (type) {
			0 -> {
				TvViewModel.combineDigestsWithEpg(
					mediator,
					lives = p1 as List<SpecLiveDigest>?,
					epgs = viewModel.channelsWithEpg.value as Map<*, *>?
				)
			}

			else -> {
				TvViewModel.combineDigestsWithEpg(
					mediator,
					lives = viewModel.livesState.value as List<SpecLiveDigest>?,
					epgs = p1 as Map<*, *>?
				)
			}
		}
	}
}
