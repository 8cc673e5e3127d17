/*
 * Lays out a program-guide grid: each row is a DallaVanViewHolder showing one channel's Epg items
 * in its own inner recycler. Row lists are diffed on the supplied background executor. Grid-wide
 * state (time window, current time, scale, expanded mode, isp, click listener) lives here and is
 * passed to every holder on bind, and changing most of it rebinds every row. Horizontal scroll is
 * the exception: scrollOffset goes straight to attached, bound holders without a rebind.
 */
package com.belmenix.playnow.ui.epg.dallavan

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveItem
import com.play.playnow.R.id as ResourceIds
import datetime.atStartOfDay
import diff.PacketDigestDiffCallback
import java.util.concurrent.Executor
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

class DallaVanAdapter(
    private val backgroundExecutor: Executor
) : ListAdapter<DallaVanRow, DallaVanViewHolder>(
    AsyncDifferConfig.Builder(PacketDigestDiffCallback<DallaVanRow>()).setBackgroundThreadExecutor(backgroundExecutor).build()
) {

    init {
        // Ids come from each row's id through getItemId, so rows keep their holders across full
        // rebinds.
        setHasStableIds(true)
    }

    companion object {
        const val TAG = "n7.DallaVanA"
    }

    /**
     * Any assignment, even an equal one, rebinds all rows so each holder gets the new listener in
     * onBindViewHolder.
     */
    var onEpgItemClickListener: ((Epg) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onTimeScrollListener: ((Int) -> Unit)? = null

    var onBindDallaVanListener: ((LiveItem) -> Unit)? = null
    /**
     * Only affects banner visibility; any assignment rebinds all rows.
     */
    var isp: IspType? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Filled in onViewAttachedToWindow and read through visibleViewHolders.
     */
    private val attachedViewHolders = mutableSetOf<DallaVanViewHolder>()

    private val epgItemViewPool = RecyclerView.RecycledViewPool().apply {

        // Size the shared pool for at most 4 visible channels
        val maxItemsExpected =
            4 * Duration.ofDays(1).toMinutes() / 20
        // 4 channels * 1440 minutes / 20 gives 288, narrowed from Long to Int.
        val itemsToPreload = (maxItemsExpected).toInt()
        AppLogger.logger.log(TAG, "Assuming max visible channels: 4, items: $itemsToPreload")

        setMaxRecycledViews(0, itemsToPreload)
        setMaxRecycledViews(1, itemsToPreload)
        setMaxRecycledViews(1, 6)
    }

    /**
     * The window defaults to today's midnight through the next midnight; these time setters skip
     * equal values to avoid needless rebinds.
     */
    var startTime: LocalDateTime = LocalDateTime.now().atStartOfDay()
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }
    var endTime: LocalDateTime = LocalDateTime.now().atStartOfDay().plusDays(1)
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }
    var currentTime: LocalDateTime = LocalDateTime.now()
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }
    var timeScale: Float = 1f
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }
    var expanded: Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var scrollOffset: Duration = Duration.ZERO
        set(value) {
            if (value != field) {
                field = value
                // Visible rows scroll in place instead of rebinding; rows bound later get the
                // current offset through bind.
                visibleViewHolders.forEach {
                    it.scrollToTime(value)
                }
            }
        }

    // Attached holders that are still bound to an adapter position
    val visibleViewHolders: Sequence<DallaVanViewHolder>
        get() = attachedViewHolders.asSequence().filter { it.bindingAdapterPosition != RecyclerView.NO_POSITION }

    override fun getItemId(position: Int) = getItem(position).id

    override fun onBindViewHolder(holder: DallaVanViewHolder, position: Int) {

        val dallaVanRow = getItem(position)
        // Every bind passes the full current grid state, so a holder reused from another row shows
        // the latest settings.
        holder.bind(
            dallaVanRow,
            scrollOffset,
            timeScale,
            startTime,
            endTime,
            currentTime,
            expanded
        )
        holder.onEpgItemClickListener = onEpgItemClickListener

        // The "== true" check makes a null flag count as false.
        val isZigiel = dallaVanRow.liveItem.isNdca == true
        val showNPlayBanner = isZigiel && this.isp == IspType.ALL

        // The long banner shows when expanded and the short one when collapsed, so at most one is
        // visible, and neither unless isp is ALL.
        holder.itemView.findViewById<View>(ResourceIds.ndca_banner_long).visibility =
            if (showNPlayBanner && expanded) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(ResourceIds.ndca_banner).visibility =
            if (showNPlayBanner && !expanded) View.VISIBLE else View.GONE


        // Runs once per bind of a row, after the holder is filled.
        onBindDallaVanListener?.invoke(dallaVanRow.liveItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DallaVanViewHolder {
        return DallaVanViewHolder(parent, backgroundExecutor).apply {
            // Every row's inner recycler shares the pool sized above, so item views can be reused
            // across channels.
            recycler.setRecycledViewPool(epgItemViewPool)
        }
    }

    override fun onViewAttachedToWindow(holder: DallaVanViewHolder) {
        super.onViewAttachedToWindow(holder)
        attachedViewHolders.add(holder)
    }
}
