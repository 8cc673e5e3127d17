package com.belmenix.playnow.ui.common.details.product.episodevod

import android.view.View
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import app.binding.TabPagerBinding
import app.datasource.DataSource
import app.livedata.map
import app.livedata.mapNotNull
import app.productdetails.ProductDetailsHeader
import app.productdetails.ProductDetailsViewModel
import app.transport.encoding.ToolbarHolder
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.model.cast.CastManager
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import com.belmenix.playnow.ui.common.details.product.vod.connected
import com.belmenix.playnow.ui.common.details.product.vod.toggleFavourite
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.google.android.material.tabs.TabLayout
import errors.ErrorReporter

/** The names the episode page uses, pointed at ProductDetailsViewModel and the details header. */
val ProductDetailsViewModel.detailsSource: DataSource get() = productDetailsDataSource
val ProductDetailsViewModel.extrasSource: DataSource get() = filmwebInfoDataSource
val ProductDetailsViewModel.seasonSource: DataSource get() = productColorsRepository

/** The loaded details (no value until they come). */
val ProductDetailsViewModel.productDetails: LiveData<ProductDetails> get() = productDetailsFlow.mapNotNull { it as? ProductDetails }
val ProductDetailsViewModel.episodeDetails: LiveData<ProductDetails> get() = productDetails
/** The serial the episode belongs to (null for any other product). */
val ProductDetailsViewModel.series: LiveData<Any?> get() = productDetailsFlow.map<Any?, Any?> { (it as? VodEpisode)?.serial }
val ProductDetailsViewModel.account: PlayNowApi get() = playNowApi
val ProductDetailsViewModel.isFavourite: LiveData<Any?> get() = favouriteFlow

fun ProductDetailsViewModel.toggleBookmark() = toggleFavourite()

/* The details header has no calendar, voting or reminder control: those handlers reach nothing. */
fun ProductDetailsViewModel.addToCalendar() = Unit
fun ProductDetailsViewModel.setReminder() = Unit
fun ProductDetailsViewModel.vote() = Unit

val ProductDetailsHeader.menuHelper: ToolbarHolder get() = toolbarHolder
var ToolbarHolder.onCalendarClick: (() -> Unit)?
    get() = null
    set(value) = Unit
var ToolbarHolder.onVotingClick: (() -> Unit)?
    get() = null
    set(value) = Unit
/** The header has no alarm button: a detached view takes its click. */
val ProductDetailsHeader.alarmButton: AlarmButton get() = AlarmButton(View(context))

class AlarmButton(private val view: View) {
    fun setOnClickListener(action: () -> Unit) = view.setOnClickListener { action() }
}

fun ProductDetailsHeader.showBookmarks(onClick: () -> Unit) {
    toolbarHolder.onFavouriteClick = onClick
}

val CastTrackViewModel.session: CastManager get() = castManager
val CastManager.isConnected: LiveData<Boolean> get() = connected

val TabPagerBinding.viewPager: ViewPager get() = pager as ViewPager
val TabPagerBinding.tabLayout: TabLayout get() = tabs as TabLayout

@Suppress("UNCHECKED_CAST")
fun DataSource.state(): LiveData<Any?> = status as LiveData<Any?>

/** A failed load is reported; other states are not errors. */
fun ErrorReporter.onStateChanged(state: Any?) {
    if (state is Throwable) report(state)
}

val PlayerViewModel.nowPlaying: LiveData<*> get() = currentPlayItemLiveData
