/*
 * Inflates one channel row and owns that row's nested timeline: a RecyclerView with a vertical
 * LinearLayoutManager and its own EpgTimelineAdapter, inside a scroll view. DallaVanAdapter
 * creates each holder, gives recyclerView the shared view pool, and on each bind writes the
 * window, time, zoom, tiles and scroll position. A tap on the channel logo is routed back to the
 * binding DallaVanAdapter.
 */
package app.dallavan

import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belmenix.playnow.R
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView

import app.diff.ItemDiffCallback
import timeline.EpgTimelineAdapter
import timeline.startTime
import timeline.endTime
import app.swipe.InflatedViewHolder

import java.util.concurrent.Executor

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit

class DallaVanViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
) : InflatedViewHolder(
    parent,
    R.layout.item_live_epg,
) {

    val scrollView: TouchReportingNestedScrollView =
        itemView.findViewById(R.id.nestedScrollView_dallaVanItem)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.rvTimeline_dallaVanItem)

    val myChannelLayout: LinearLayout = itemView.findViewById(R.id.llMyChannelItem)
    val myChannelLargeLayout: LinearLayout = itemView.findViewById(R.id.llMyChannelLargeItem)
    val recommendedChannelLayout: LinearLayout =
        itemView.findViewById(R.id.llRecommendedChannelItem)
    val recommendedChannelLargeLayout: LinearLayout =
        itemView.findViewById(R.id.llRecommendedChannelLargeItem)

    /**
     * Starts with today's window, the current time and zoom 1. DallaVanAdapter overwrites these on
     * every bind. Diffing runs on backgroundExecutor.
     */
    internal val timelineAdapter = EpgTimelineAdapter(
        AsyncDifferConfig.Builder(ItemDiffCallback(1))
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build(),
    ).apply {
        setHasStableIds(true)

        zoneId = ZoneId.systemDefault()

        items = emptyList()

        // DallaVanAdapter derives the base minimum tile length from this value: 80 minutes, or
        // 4800 s, at zoom 1.
        zoomStep = ZOOM_STEP

        startTime = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS)

        endTime = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS).plusDays(1)

        currentTime = LocalDateTime.now()

        zoom = 1f
    }

    init {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = timelineAdapter
            // disable animations
            itemAnimator = null
        }

        scrollView.setOnInterceptTouchEventListener { }
        itemView.findViewById<android.view.View>(R.id.channelLogo).setOnClickListener {
            // The row is looked up by bindingAdapterPosition. Taps are ignored when the binding
            // adapter is not a DallaVanAdapter or the position is NO_POSITION. picked is set
            // before the listener runs.
            val adapter = bindingAdapter as? DallaVanAdapter
            if (adapter != null && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                val live = adapter.currentList[bindingAdapterPosition].live
                adapter.picked = live
                adapter.onChannelClickListener?.invoke(live)
            }
        }
    }

    /**
     * Set from DallaVanAdapter.zoomLevel on each bind.
     */
    var zoomLevel: Float = 1f

    companion object {

        /**
         * In minutes; becomes the timeline adapter's zoomStep.
         */
        const val ZOOM_STEP = 80f
    }
}
