/*
 * Adapts a list of TimeSpan entries for a RecyclerView, showing program tiles and the padding gaps
 * between them. getItemViewType sorts each item into one of three view types, onCreateViewHolder
 * turns that number into a holder, and onBindViewHolder binds tiles with the zoom and the window
 * start instant, or sizes padding from its duration. windowStart, windowEnd, currentTime, zoneId
 * and tileFilter are lateinit, so they must be set before binding or before EpgItemPredicate reads
 * them, or access throws.
 */
package app.time.span

import app.callback.ResultCallback
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.epg.ui.ItemViewHolder
import app.epg.ui.PaddingViewHolder
import app.epg.ui.ProgramGroupViewHolder
import app.epg.ui.ProgramItemViewHolder
import app.epg.ui.ProgramViewHolder
import app.threading.CountingThreadFactory
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

internal class EpgAdapter(diffCallback: DiffUtil.ItemCallback<TimeSpan>) :
        ListAdapter<TimeSpan, ItemViewHolder>(diffCallback) {

    /**
     * start of the window.
     */
    lateinit var windowStart: LocalDateTime

    /**
     * end of the window.
     */
    lateinit var windowEnd: LocalDateTime

    /**
     * Local wall-clock time; currentTime() combines it with zoneId into a zoned time.
     */
    lateinit var currentTime: LocalDateTime

    lateinit var zoneId: ZoneId

    /**
     * Passed to every tile bind and padding height calculation, so a change only shows on rebound
     * rows.
     */
    var zoom = 0f

    var zoomStep = 0f

    // the last list passed to submitList.
    var items: List<TimeSpan>? = null

    /**
     * Null until the adapter is attached and again after detach, so callers must handle null.
     */
    var updateExecutor: ThreadPoolExecutor? = null

    lateinit var tileFilter: app.callbacks.ResultCallback

    /**
     * The numbers here must match onCreateViewHolder; a tile with one program gives 0, with three
     * programs gives 1, and padding gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            (item is EpgItemTile && item.epgItems.size == 1) -> 0
            item is EpgItemTile -> 1
            item is FixedTimeSpan -> 2
            else -> throw IllegalArgumentException("Invalid item: $item")
        }
    }

    /**
     * TimeSpan is an open Java class, so the `when` needs an else branch: padding and unknown spans get no ID,
     * and a tile takes the ID of its first program.
     */
    override fun getItemId(position: Int) =
        when (val item = getItem(position)) {
            is FixedTimeSpan -> RecyclerView.NO_ID
            is EpgItemTile -> item.epgItems.first().epg.id ?: RecyclerView.NO_ID
            else -> RecyclerView.NO_ID
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)

        if (holder is ProgramItemViewHolder) {
            val holder = holder as ProgramViewHolder
            val tile = item as EpgItemTile
            // With a null preferred offset, ofLocal uses the earlier offset in an autumn overlap
            // and shifts a spring-gap time forward.
            val window = ZonedDateTime.ofLocal(windowStart, zoneId, null).toInstant()

            holder.setClickHandler(tileFilter)
            holder.bind(tile, zoom, window)
        } else if (holder is ProgramGroupViewHolder) {
            val holder = holder as ProgramViewHolder
            val tile = item as EpgItemTile
            val window = ZonedDateTime.ofLocal(windowStart, zoneId, null).toInstant()

            holder.setClickHandler(tileFilter)
            holder.bind(tile, zoom, window)
        } else if (holder is PaddingViewHolder) {
            val holder = holder as PaddingViewHolder
            val padding = item as FixedTimeSpan
            // Padding height comes from its duration scaled by the current zoom.
            val height = holder.durationToPixels(padding.duration, zoom)

            holder.setItemHeight(height)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        0 -> ProgramItemViewHolder(parent)
        1 -> ProgramGroupViewHolder(parent)
        2 -> PaddingViewHolder(Space(parent.context))
        else -> throw IllegalArgumentException("Unknown view type $viewType")
    }

    /**
     * Sets the adapter's item list.
     */
    override fun submitList(items: List<TimeSpan>?) {
        // Stored before super so items reflects the newest submission even while the diff is still
        // running.
        this.items = items
        super.submitList(items)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // a queue of size 1 with DiscardPolicy: while one update is pending, further ones are dropped.
        var queue = ArrayBlockingQueue<Runnable>(1)
        var handler = ThreadPoolExecutor.DiscardPolicy()

        // Core size 0 and maximum 1 give a single worker that ends as soon as the queue is empty;
        // one task runs, one waits, and a third submitted meanwhile is silently dropped.
        updateExecutor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, queue, CountingThreadFactory("EpgUpdateThread"), handler)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        val executor = updateExecutor
        updateExecutor = null

        // Nulled first so no new work reaches the old executor; shutdown still runs the task
        // already queued.
        executor?.shutdown()
    }

    fun currentTime() = ZonedDateTime.ofLocal(currentTime, zoneId, null)

    /**
     * Programs keep their order, item1's first, so the merged tile's start comes from item1 and
     * its end from item2.
     */
    companion object {
        /**
         * Merges two [EpgItemTiles][EpgItemTile].
         * The resulting [EpgItemTile] has the epgItems of both tiles, concatenated, and the sum of their durations.
         */
        fun merge(item1: EpgItemTile, item2: EpgItemTile) = EpgItemTile(item1.epgItems + item2.epgItems, item1.duration + item2.duration)
    }
}
