/*
 * Holds the TV screen's state as a chain of LiveData. Raw EPG from epgDataSource is trimmed to
 * today and then merged with the resolver's lives in visibleChannels. Each emission from either
 * side rebuilds the LiveItems and gap-fills their schedules. The on-now carousel and the category
 * titles derive from that list, while loadingState gathers the status of the three data sources.
 */
package com.belmenix.playnow.ui.tv.tv

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.search.SearchResultMapper
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.callbacks3.LiveDataSetter
import app.livedata.filter
import app.livedata.map
import app.live.CategoryLiveResolver
import app.datasource2.LivesCompositeDataSource
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class TvViewModel(
	categoriesDataSource: DataSource,
	allLivesDataSource: LivesCompositeDataSource,
	val epgDataSource: KeyedDataSource,
	val subscriberContextDataSource: DataSource
) : ViewModel() {

	var subscriberContext: SubscriberContext? = null

	/**
	 * Owns filter selection and the lives of the chosen filter; selectedFilter, categoriesState
	 * and livesState below are its streams.
	 */
	val categoryLiveResolver = CategoryLiveResolver(
		allLivesDataSource,
		categoriesDataSource,
		subscriberContextDataSource
	)

	val lock = Any()
	/**
	 * Insertion-ordered, so iterating it follows the order in which keys were first added.
	 */
	val epgCache = LinkedHashMap<Any?, List<ComplexEpg>>()
	/** The day each live's EPG was last asked for by a bound row (TvScreenCallback kind 6). */
	val liveSentDates = HashMap<Long, LocalDate>()

	val selectedFilter = categoryLiveResolver.selectedFilter
	val categoriesState = categoryLiveResolver.visibleFilters
	val livesState = categoryLiveResolver.filterState

	/** The user's pick of a filter: the resolver loads its lives and selects it. */
	fun onFilterSelected(filter: ObreVo) = categoryLiveResolver.selectFilter(filter)

	val channelsWithEpg = epgDataSource
		.data
		.map(EpgDigestMapper(this, 0))

	/**
	 * The mapper applied after the merge drops channels whose EPG list is empty. A live with no
	 * entry in the EPG map therefore never reaches visibleChannels.
	 */
	val visibleChannels = MediatorLiveData<List<LiveItem>>().apply {
		addSource(livesState, ObserverDelegate(0, TvScreenMerger(this@TvViewModel, this, 0)))
		addSource(channelsWithEpg, ObserverDelegate(0, TvScreenMerger(this@TvViewModel, this, 1)))
	}.map(EpgDigestMapper(this, 1))

	/** The programme on now of each visible channel (the TV screen's carousel). */
	val epgOnNow = visibleChannels.map { items ->
		(items as List<*>?).orEmpty().filterIsInstance<LiveItem>().mapNotNull { item ->
			item.epgs.filterIsInstance<ComplexEpg>().firstOrNull { it.isOn(Instant.now()) }
		}
	}

	val categoryTitles = visibleChannels
		.map(SearchResultMapper(22))

	/**
	 * Each status stream reaches this one mediator through a LiveDataSetter of its own kind.
	 */
	val loadingState = MediatorLiveData<Any?>().apply {
		addSource(categoryLiveResolver.liveCategoriesDataSource.status, ObserverDelegate(0, LiveDataSetter(this, 16)))
		addSource(epgDataSource.status, ObserverDelegate(0, LiveDataSetter(this, 17)))
		addSource(subscriberContextDataSource.status, ObserverDelegate(0, LiveDataSetter(this, 18)))
	}

	companion object {

		/** Start of the current day in the system time zone. */
		@JvmStatic
		fun now(): ZonedDateTime = ZonedDateTime.ofLocal(
			LocalDateTime.of(LocalDate.now(), LocalTime.MIDNIGHT),
			ZoneId.systemDefault(),
			null
		)

		/**
		 * Builds one LiveItem per live, in the order of the lives, and looks up its programmes in
		 * epgs by the digest id. A missing map or a missing id gives an empty list.
		 */
		@JvmStatic
		@Suppress("UNCHECKED_CAST")
		fun combineDigestsWithEpg(
			digestsWithEpgs: MediatorLiveData<List<LiveItem>>,
			lives: List<SpecLiveDigest>?,
			epgs: Map<*, *>?
		) {
			// Without lives nothing is posted, so the mediator keeps its previous value until
			// lives arrive.
			if (lives == null) {
				return
			}
			digestsWithEpgs.value = lives.map { digest ->
				LiveItem(
					digest,
					(epgs?.get(digest.id) as List<ComplexEpg>?) ?: emptyList<ComplexEpg>()
				)
			}
		}
	}
}
