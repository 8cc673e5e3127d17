/*
 * Shows one channel row of the programme guide: a logo, plus a list of programme tiles that is
 * scrolled to match a time offset. The holder creates its tile adapter once and reuses it for
 * every row it binds. bind sets the row width, passes the time window, current time and scale to
 * the adapter, submits the tiles, and loads the logo with Glide. It then turns a duration into a
 * pixel offset and scrolls to it, waiting for layout if needed.
 */
package com.belmenix.playnow.ui.epg.dallavan

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.preferredUrl
import com.belmenix.playnow.ui.epg.TimeToPixels
import com.belmenix.playnow.ui.epg.epgtile.EpgTileAdapter
import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView
import com.play.playnow.R
import java.util.concurrent.Executor
import kotlin.math.roundToInt
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

class DallaVanViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
) : RecyclerViewHolder(parent, R.layout.item_live_epg) {
    companion object {
        const val TAG = "n7.DallaVanVH"
    }

    val scrollView: TouchReportingNestedScrollView = itemView.findViewById(R.id.scrollView)
    private val epgAdapter = EpgTileAdapter(backgroundExecutor)
    val recycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.epgRecycler).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = epgAdapter
        setItemAnimator(null)
    }
    /**
     * Stored so scrollToTime can use the scale from the last bind; the init block sets it to 1 for
     * calls made before any bind.
     */
    var timeScale: Float = 0F
    var onEpgItemClickListener: ((epg: Epg) -> Unit)?
        get() = epgAdapter.onItemClickListener
        set(value) {
            epgAdapter.onItemClickListener = value
        }

    init {
        scrollView.setOnInterceptTouchEventListener { false }
        timeScale = 1F
    }

    fun bind(
        liveWithEpg: DallaVanRow,
        scrollOffset: Duration,
        timeScale: Float,
        startTime: LocalDateTime,
        endTime: LocalDateTime,
        currentTime: LocalDateTime,
        expanded: Boolean
    ) {
        this.timeScale = timeScale
        // The width comes from one of two dimension resources, chosen by the expanded flag. The
        // params are assigned back so the new width takes effect on the next layout.
        itemView.layoutParams.let { lp ->
            lp.width = itemView.resources.getDimensionPixelSize(
                if (expanded) R.dimen.live_epg_width_expanded else R.dimen.live_epg_width_collapsed
            )
            itemView.layoutParams = lp
        }
        epgAdapter.timeBoundsVisible = startTime
        epgAdapter.timeBoundsTotal = endTime
        epgAdapter.currentTime = currentTime
        epgAdapter.timeScale = timeScale
        epgAdapter.submitList(liveWithEpg.epgRows)
        Glide.with(itemView.findViewById<View>(R.id.liveLogo))
            .load(liveWithEpg.liveRow.logo.preferredUrl)
            .N0(R.color.background)
            .into(itemView.findViewById<ImageView>(R.id.liveLogo))
        // The duration becomes a length, is multiplied by timeScale, then converted to pixels and
        // rounded. With timeScale 2, the same duration gives twice the pixel offset of scale 1.
        val offsetPx =
            TimeToPixels.toPixels(itemView.resources, TimeToPixels.durationToLength(scrollOffset) * timeScale)
                .roundToInt()
        // Scroll only once the recycler has been laid out
        with(recycler) {
            // A recycler that has not been laid out, or has a layout pending, gets its scroll
            // deferred to the next layout pass.
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed before scrolling so the listener fires only once and later
                        // layouts do not reset the scroll position.
                        v.removeOnLayoutChangeListener(this)
                        scrollToOffset(offsetPx)
                    }
                })
            } else {
                scrollToOffset(offsetPx)
            }
        }
    }

    /**
     * Uses the stored timeScale, so the result matches the scale of the most recent bind.
     */
    fun scrollToTime(duration: Duration) =
        scrollToOffset(
            TimeToPixels.toPixels(itemView.resources, timeScale * TimeToPixels.durationToLength(duration))
                .roundToInt()
        )

    /**
     * Only the vertical position changes; x is always 0.
     */
    fun scrollToOffset(offsetPx: Int) {
        scrollView.scrollTo(0, offsetPx)
    }

}
