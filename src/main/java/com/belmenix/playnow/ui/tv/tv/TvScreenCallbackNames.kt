package com.belmenix.playnow.ui.tv.tv

import androidx.lifecycle.LiveData
import app.datasource.KeyedDataSource
import app.datasource2.EpgQuery
import com.belmenix.playnow.model.domain.live.ObreVo

// The names TvScreenCallback (the handler of another TV screen version) reads, pointed at this screen's state.

/** The EPG entries loaded for each live, by live id (the view model's EPG source). */
@Suppress("UNCHECKED_CAST")
internal val TvViewModel.sessionsLiveData: LiveData<Map<Long, List<*>>?> get() = epgDataSource.data as LiveData<Map<Long, List<*>>?>

internal val TvViewModel.mutex: Any get() = lock

/** Where a row's EPG request goes: the view model's EPG source. */
internal val TvViewModel.sendingService: KeyedDataSource get() = epgDataSource

/** Loads the EPG of each live of [request] (the source loads one live id at a time, over its own days). */
internal fun KeyedDataSource.send(request: EpgQuery) = request.distinctLiveIds.forEach { load(it) }

/** The filter shown now. */
internal val TvViewModel.liveLiveData: LiveData<ObreVo> get() = selectedFilter

/** Takes the user's move to another filter. */
internal val TvViewModel.liveListener: TvViewModel get() = this

internal fun TvViewModel.onLiveSkipped(filter: ObreVo) = onFilterSelected(filter)
