/*
 * Receives values from the EPG fragment's observed streams and applies them to the grid adapter,
 * the time ruler in cellFive or other fragment views. The selector chosen at construction decides
 * how the untyped payload is cast and used. Branches that copy a value into an adapter field
 * mostly redraw only when the value changed; selectors 1 and 9 always redraw. Branch 5 requests
 * program data for a single channel, branch 6 splits touch events between the scale detector, the
 * vertical scroller and the list, and branch 13 scrolls the bound rows to a time offset. Branch 6
 * returns the result of a touch dispatch, and every other branch returns Unit.
 */
package com.belmenix.playnow.ui.epg

import android.graphics.drawable.Animatable
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.details.catalog.vod.FragmentLambdaMapper
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView
import com.belmenix.playnow.ui.view.EpgTimeView

import details.applyChanges
import extensions.mutate
import app.multi.MiscUtils.Companion.parentChain
import app.dallavan.ComplexEpgWithContextualInfoModel
import app.dallavan.DallaVanViewHolder
import app.dallavan.LiveWithEpg
import app.text.ContentFormatter
import app.util2.CommonUtils

import java.util.Locale

import kotlin.math.roundToInt

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

class EpgObserverHandler(val fragment: EpgFragment, val selector: Int) : (Any?) -> Any {

    override fun invoke(p: Any?): Any {
        when (selector) {
            0 -> {
                val time = p as LocalDateTime
                AppLogger.logger.debug("app.EpgF", "Current time: $time", null)
                with(fragment.epgAdapter) {
                    // Comparing first avoids a full notifyDataSetChanged when an emission repeats
                    // the stored time; the ruler in cellFive is updated either way.
                    if (currentTime != time) {
                        currentTime = time
                        notifyDataSetChanged()
                    }
                }
                fragment.binding.cellFive.setCurrentTime(time)
                return Unit
            }
            1 -> {
                val type = p as IspType?
                with(fragment.epgAdapter) {
                    // Unlike the time branches, this one redraws even when the type is unchanged,
                    // and a null type is stored as is.
                    ispType = type
                    notifyDataSetChanged()
                }
                return Unit
            }
            2 -> {
                // A null filter skips the let block, so null is assigned and the title text is
                // cleared.
                val filter = p as ObreVo?
                fragment.binding.titleText.text = filter?.let {
                    ContentFormatter.categoryFilterLabel(fragment.requireContext(), it)
                }
                return Unit
            }
            3 -> {
                val throwable = p as Throwable?
                fragment.loaderIndicator.showError(throwable)
                return Unit
            }
            4 -> {
                // Only a subscriber that differs by equals resets the EPG window through
                // EpgWindowTransform(0); re-emitting the same subscriber changes nothing.
                val subscriber = p as Subscriber?
                if (fragment.subscriber != subscriber) {
                    fragment.subscriber = subscriber
                    fragment.viewModel.epgWindow.mutate(EpgWindowTransform(0))
                }
                return Unit
            }
            5 -> {
                val epgDigest = p as SpecLiveDigest
                with(fragment.viewModel) {
                    val rankLiveId = epgDigest.rankLiveId
                    // Without a current filter there is no query to narrow to one channel, so the
                    // request is dropped.
                    val query = exUpcFilter.value ?: return Unit
                    // Skip channels whose EPG has already been loaded
                    if (epgWindow.value.orEmpty().any { it.live.rankLiveId == rankLiveId && it.loaded }) return Unit
                    // The window entry for this channel is changed through DispatchLambda(4,
                    // rankLiveId) first; then a copy of the filter, narrowed to this single
                    // rankLiveId, is pushed to epgDataSource.
                    epgWindow.mutate(DispatchLambda(4, rankLiveId))
                    epgDataSource.value = query.copy(rankLiveIds = listOf(rankLiveId))
                }
                return Unit
            }
            6 -> {
                val ev = p as MotionEvent
                // With two or more pointers the event goes only to the scale detector, so a pinch
                // neither scrolls cellThree nor reaches the list.
                return if (ev.pointerCount > 1) {
                    fragment.scaleGestureDetector.onTouchEvent(ev)
                } else {
                    with(fragment.binding) {
                        val scrollY = cellThree.scrollY
                        // scrollY is read before and after cellThree handles the event, so any
                        // difference shows that this step scrolled vertically; the value returned
                        // for the whole event is cellThree's result, not the list's.
                        val handled = cellThree.superDispatchTouchEvent(ev)
                        // The columns follow the time window, so the tile under a dragging finger
                        // would take the drag for a tap: the list gets a step that moved the window
                        // as a cancel, unless it is scrolling the channels sideways.
                        if (cellThree.scrollY != scrollY && epg.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                            // The event object itself is changed, so the offset below and the list
                            // both see ACTION_CANCEL.
                            ev.action = MotionEvent.ACTION_CANCEL
                        }
                        // Re-target the event to the list's coordinate space before forwarding it
                        ev.offsetLocation(0f, (cellThree.top - cellFour.top).toFloat())
                        // The list receives the event shifted by the gap between the two views:
                        // with cellThree.top at 120 and cellFour.top at 40, y grows by 80 pixels.
                        cellFour.dispatchTouchEvent(ev)
                        handled
                    }
                }
            }
            7 -> {
                // The program is handed to applyChanges on the first UiMarker found by mapping the
                // parent chain through FragmentLambdaMapper(19); when none is found, nothing
                // happens.
                val item = p as ComplexEpgWithContextualInfoModel
                (fragment.parentChain().mapNotNull(FragmentLambdaMapper(19)).firstOrNull() as UiMarker?)?.applyChanges(
                    item.epg,
                )
                return Unit
            }
            8 -> {
                val items = p as List<LiveWithEpg>?
                fragment.epgAdapter.data = items
                val loaderIndicator = fragment.loaderIndicator
                // The loader switches to content only for a non-empty list; an empty list leaves
                // the loader in whatever state it was in.
                if (items!!.isNotEmpty()) loaderIndicator.showContent()
                return Unit
            }
            9 -> {
                val isMyChannels = p as Boolean
                with(fragment.epgAdapter) {
                    this.isMyChannelsTab = isMyChannels
                    notifyDataSetChanged()
                }
                with(fragment.binding) {
                    // Each toggle sets a fresh animated drawable chosen by the new tab value and
                    // starts it at once; the cast needs both resources to be Animatable.
                    icon.setImageResource(
                        if (isMyChannels) R.drawable.icon_mychannels_to_tv_animated else R.drawable.icon_tv_to_mychannels_animated,
                    )
                    (icon.drawable as Animatable).start()
                }
                return Unit
            }
            10 -> {
                val dateTime = p as ZonedDateTime
                with(fragment.epgAdapter) {
                    // The comparison uses the local date-time, so two values with the same
                    // wall-clock time in different zones count as equal and cause no redraw.
                    dateTime.toLocalDateTime().let {
                        if (startTime != it) {
                            startTime = it
                            notifyDataSetChanged()
                        }
                    }
                }
                fragment.binding.cellFive.setStartTime(dateTime.toLocalDateTime())
                return Unit
            }
            11 -> {
                val dateTime = p as ZonedDateTime
                with(fragment.epgAdapter) {
                    dateTime.toLocalDateTime().let {
                        // Same change check as for the start time, applied to the window's end;
                        // the ruler always receives the new end.
                        if (endTime != it) {
                            endTime = it
                            notifyDataSetChanged()
                        }
                    }
                }
                fragment.binding.cellFive.setEndTime(dateTime.toLocalDateTime())
                return Unit
            }
            12 -> {
                val zoomLevel = p as Float
                with(fragment.epgAdapter) {
                    // Float equality decides whether to redraw; the ruler's time scale is set
                    // either way.
                    if (zoom != zoomLevel) {
                        zoom = zoomLevel
                        notifyDataSetChanged()
                    }
                }
                fragment.binding.cellFive.setTimeScale(zoomLevel)
                return Unit
            }
            13 -> {
                val value = p as Duration
                with(fragment.epgAdapter) {
                    if (offset != value) {
                        offset = value
                        // Only rows that are already bound and are DallaVanViewHolder are
                        // scrolled. Each row scrolls its own scrollView by durationToFloat times
                        // its own timeScale in dp. For example, 2.5 with a timeScale of 40 gives
                        // 100 dp, which dpToPx converts and which is then rounded to whole pixels.
                        boundEpgHolders.asSequence().filterIsInstance<DallaVanViewHolder>().forEach { item ->
                            item.scrollView.scrollTo(
                                0,
                                CommonUtils.dpToPx(
                                    item.itemView.resources,
                                    CommonUtils.durationToFloat(value) * item.timeScale,
                                ).roundToInt(),
                            )
                        }
                    }
                }
                return Unit
            }
            14 -> {
                val y = p as Int?
                with(fragment.binding) {
                    // Null positions are ignored, and an equal position skips scrollTo, so echoing
                    // cellThree's own offset back does not scroll it again.
                    if (y != null && y != cellThree.scrollY) cellThree.scrollTo(0, y)
                }
                return Unit
            }
            else -> {
                val date = p as ZonedDateTime?
                AppLogger.logger.debug("app.EpgF", "Current date: $date", null)
                // Only the first character changes, and only when it is lower case; it is
                // title-cased with Polish locale rules, so "today" would become "Today" and an
                // already capitalised label is kept.
                fragment.binding.dateText.text = ContentFormatter.formatRelativeDate(
                    fragment.requireContext(),
                    date!!,
                ).replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.forLanguageTag("pl")) else it.toString()
                }
                return Unit
            }
        }
    }
}
