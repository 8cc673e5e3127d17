package com.belmenix.playnow.ui.epg

import android.content.res.Resources
import android.view.MotionEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.dallavan.ComplexEpgWithContextualInfoModel
import app.live.CategoryLiveResolver
import app.dallavan.DallaVanAdapter
import app.dallavan.LiveWithContextualEpg
import app.dallavan.LiveWithEpg
import app.util2.dpToPx
import androidx.navigation.NavDirections
import app.multi.MiscUtils.Companion.parentChain
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView
import com.belmenix.playnow.ui.view.EpgTimeView
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.datasource.EpgDataSource
import app.datasource.KeyedDataSource
import app.datasource2.EpgQuery
import app.dallavan.DallaVanViewHolder
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import org.threeten.bp.Instant
import units.TimelineUnits
import kotlin.math.roundToInt

// The names EpgFragment uses for the grid's state and views, which the tree keeps under other names.

internal fun dpToPx(resources: Resources, value: Float) = resources.dpToPx(value)

/** The zoom (EpgViewModel.refresh; EpgScaleListener scales it). */
internal val EpgViewModel.zoom: LiveData<Float> get() = refresh

/** The channel filter: setting it selects it in the lives source. */
internal val EpgViewModel.selectedFilter: CategoryLiveResolver get() = liveDataSource

internal fun CategoryLiveResolver.set(filter: ObreVo) = selectFilter(filter)

/** The grid scrolled to [scrollY] px: the time offset at the current zoom. */
internal fun EpgViewModel.updateScrollPosition(scrollY: Int) {
    val zoom = refresh.value ?: return
    val minutes = scrollY / TimelineUnits.dpToPx(Resources.getSystem(), 1f) / zoom
    offsetMutable.value = Duration.ofSeconds((minutes * 60).roundToInt().toLong())
}

internal val EpgViewModel.refreshDone: LiveData<Boolean> get() = loading.map { !it }

internal val EpgViewModel.canScrollEpg: LiveData<Boolean> get() = epgItems.map { !it.isNullOrEmpty() }

internal val EpgViewModel.canScrollTimeWindow: LiveData<Boolean> get() = refreshDone

internal val EpgViewModel.resizeHeight: LiveData<Int> get() = viewportHeight

internal val EpgViewModel.windowHeight: LiveData<Int> get() = viewportHeight

internal fun EpgViewModel.setViewportHeight(height: Int) {
    if (viewportHeight.value != height) viewportHeight.value = height
}

internal fun EpgViewModel.setContentHeight(height: Int) {
    if (contentHeight.value != height) contentHeight.value = height
}

/** Keeps the zoom within the limits for the window's height; the first limits set it to the smallest. */
internal fun EpgViewModel.setZoomRange(min: Float, max: Float) {
    if (max <= 0f) return
    val zoom = refresh.value?.coerceIn(min, max) ?: min
    if (zoom != refresh.value) refreshMutable.value = zoom
}

/** Ticks once a minute. */
internal val EpgViewModel.startUpdateCurrentProgramTimeline: LiveData<*> get() = refreshTimer

internal val EpgViewModel.uiEventLiveData: LiveData<Any?> get() = uiEvents

internal val EpgViewModel.refreshEpgData: LiveData<*> get() = epgItems

internal val EpgViewModel.serviceStatus: LiveData<*> get() = subscriberContext

/** The channels with each programme's icons, from the subscriber's records and reminders as they stand. */
internal fun EpgViewModel.contextualEpg(lives: List<LiveWithEpg>?): List<LiveWithContextualEpg> =
    contextualEpg(lives, playerViewModel.recordsLiveData.value.orEmpty(), playerViewModel.remindersLiveData.value?.values.orEmpty())

internal fun contextualEpg(lives: List<LiveWithEpg>?, records: Collection<RecordItem>, reminders: Collection<Reminder>): List<LiveWithContextualEpg> {
    val now = Instant.now()
    return lives.orEmpty().map { live ->
        LiveWithContextualEpg(live.live, live.epg.map { epg ->
            val started = epg.since.toInstant() < now
            val ended = epg.till.toInstant() < now
            val recorded = records.any { it.epgId == epg.id }
            ComplexEpgWithContextualInfoModel(
                epg,
                isPlayerIconVisible = started && !ended,
                isRecordIconVisible = recorded && !started,
                isPastRecordIconVisible = recorded && ended,
                isPulsingRecordIconVisible = recorded && started && !ended,
                isReminderIconVisible = !started && reminders.any { it.epgItemId == epg.id },
                // Whether a channel offers start-over is not known here.
                isStartOverIconVisible = false,
            )
        }, live.loaded)
    }
}

/** Moves every channel column to [offset] (the rows bound later read it on bind). */
internal fun DallaVanAdapter.scrollRowsTo(offset: Duration) {
    scrollOffset = offset
    boundViewHolders.filter { it.bindingAdapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION }.forEach {
        it.scrollView.scrollTo(0, TimelineUnits.dpToPx(it.itemView.resources, TimelineUnits.durationToDp(offset) * zoomLevel).roundToInt())
    }
}

/** A tap on a programme; the programme is kept as the adapter's pick. */
internal var DallaVanAdapter.onProgramClickListener: ((ComplexEpg) -> Unit)?
    get() = epgClickListener
    set(value) { epgClickListener = value?.let { listener -> { epg: ComplexEpg -> picked = epg; listener(epg) } } }

/** The ruler follows the grid's vertical scroll. */
internal fun EpgTimeView.setTimelinePosition(scrollY: Int) = scrollTo(0, scrollY)

internal fun EpgTimeView.setCurrentTimeColor(color: Int) { currentTimeColor = color }
internal fun EpgTimeView.setCurrentTimeWidth(width: Float) { currentTimeWidth = width }
internal fun EpgTimeView.setTimelineWidth(width: Float) { timelineWidth = width }
internal fun EpgTimeView.setTimelineBackgroundColor(color: Int) { timelineBackgroundColor = color }
internal fun EpgTimeView.setTimelineTickColor(color: Int) { timelineTickColor = color }
internal fun EpgTimeView.setTimelineTextColor(color: Int) { timelineTextColor = color }
internal fun EpgTimeView.setPrimaryTickWidth(width: Float) { primaryTickWidth = width }
internal fun EpgTimeView.setSecondaryTickWidth(width: Float) { secondaryTickWidth = width }

/** Carries out the EPG screen's navigation actions in the nearest tab. */
internal class EpgNavigator(private val fragment: EpgFragment) {
    fun navigate(directions: NavDirections) {
        val tab = fragment.parentChain().filterIsInstance<PlaybackTabs>().firstOrNull() ?: return
        when (directions.actionId) {
            // The channel list is the screen the EPG was opened from.
            R.id.openChannelListFragment -> tab.canGoBack()
            R.id.openRentalPackets -> tab.openProduct(directions.arguments.getLong("packetId"), EntityType.PACKET, AutoPlay.NONE)
            // The activity plays a channel, and resolves a programme (catch-up, or its description).
            R.id.openLiveOrVodPlayer -> {
                val activity = fragment.parentChain().filterIsInstance<UiMarker.TvScreenNavigator>().firstOrNull()
                when (val picked = fragment.epgAdapter.picked) {
                    is SpecLiveDigest -> activity?.show(picked) ?: tab.playLive(picked.live.liveId, AutoPlay.NORMAL)
                    is ComplexEpg -> activity?.show(picked, false)
                }
            }
        }
    }
}

// The names EpgObserverHandler uses (the grid binding's cells: cellThree = time window, cellFour = channel list,
// cellFive = time ruler; icon = zoom icon).

/** The channels as the grid shows them; records and reminders are not at hand here, so their icons stay off. */
internal var DallaVanAdapter.data: List<LiveWithEpg>?
    get() = currentList.map { LiveWithEpg(it.live, it.epgWithContextualInfo.map { model -> model.epg }, it.loaded) }
    set(value) { submitList(contextualEpg(value, emptyList(), emptyList())) }

internal var DallaVanAdapter.zoom: Float
    get() = zoomLevel
    set(value) { zoomLevel = value }

internal var DallaVanAdapter.offset: Duration
    get() = scrollOffset
    set(value) { scrollOffset = value }

internal val DallaVanAdapter.boundEpgHolders: Set<DallaVanViewHolder> get() = boundViewHolders

internal val DallaVanViewHolder.timeScale: Float get() = zoomLevel

/** Loads the EPG of the query's lives (the source is keyed by live id). */
internal var EpgDataSource.value: EpgQuery?
    get() = null
    set(query) { query?.distinctLiveIds?.forEach { (this as KeyedDataSource).load(it) } }

internal fun Any.setCurrentTime(time: LocalDateTime) { (this as EpgTimeView).currentTime = time }
internal fun Any.setStartTime(time: LocalDateTime) { (this as EpgTimeView).startTime = time }
internal fun Any.setEndTime(time: LocalDateTime) { (this as EpgTimeView).endTime = time }
internal fun Any.setTimeScale(scale: Float) { (this as EpgTimeView).timeScale = scale }

internal fun View.superDispatchTouchEvent(ev: MotionEvent) = (this as TouchReportingNestedScrollView).superDispatchTouchEvent(ev)
internal val Any.top: Int get() = (this as View).top
internal fun Any.dispatchTouchEvent(ev: MotionEvent) = (this as View).dispatchTouchEvent(ev)

internal fun View.setImageResource(resId: Int) = (this as ImageView).setImageResource(resId)
internal val View.drawable: Drawable? get() = (this as ImageView).drawable
