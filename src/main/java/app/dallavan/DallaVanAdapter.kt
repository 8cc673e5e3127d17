/*
 * Binds one row per channel. Each row holds its own EpgTimelineAdapter of programme tiles. On
 * every bind, this adapter copies its shared window, current time and zoom into the row's timeline
 * adapter. It then builds the tile list: one tile per programme, short tiles merged into a
 * neighbour, the ends clipped to the window, and a leading gap filled with an EmptyTile. It also
 * sets the channel badges, logo, scroll position and player icon. List diffing and each row's
 * timeline diffing run on backgroundExecutor, and all rows share one pool of timeline views.
 */
package app.dallavan

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage

import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import app.talvovex.NdcaStore as NdcaContextualInfo
import timeline.EmptyTile
import timeline.EpgTile
import timeline.EpgTileRangePredicate
import timeline.EpgTimelineAdapter
import timeline.TimelineTile
import timeline.clickListener
import timeline.contains
import timeline.endTime
import timeline.epgs
import timeline.mergeTiles
import timeline.startTime
import timeline.zonedStartTime
import units.TimelineUnits

import java.util.LinkedList
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

class DallaVanAdapter(
    val backgroundExecutor: Executor,
    val ndcaContextualInfo: NdcaContextualInfo,
) : ListAdapter<LiveWithContextualEpg, DallaVanViewHolder>(
    AsyncDifferConfig.Builder(ItemDiffCallback(0) as androidx.recyclerview.widget.DiffUtil.ItemCallback<LiveWithContextualEpg>)
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
) {

    /**
     * Handed to every row's timeline adapter on bind, so it receives programme taps from all
     * channels.
     */
    var epgClickListener: ((ComplexEpg) -> Unit)? = null
    /**
     * Called from onBindViewHolder with the bound row's channel.
     */
    var liveClickListener: ((SpecLiveDigest) -> Unit)? = null

    /** A tap on a channel's logo. */
    var onChannelClickListener: ((SpecLiveDigest) -> Unit)? = null

    /** The programme or channel tapped last. */
    var picked: Any? = null

    /**
     * Holders are added here in onViewAttachedToWindow.
     */
    val boundViewHolders = mutableSetOf<DallaVanViewHolder>()

    /**
     * Set on every row's inner RecyclerView in onCreateViewHolder, so tile views from one row can
     * be reused by another.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Visible time window for every row's timeline. init sets it to today's midnight through the
     * next midnight. When it changes, each rebound row refreshes its whole timeline.
     */
    var startTime: LocalDateTime
    var endTime: LocalDateTime

    /**
     * Tiles that contain the row's previous current time are redrawn when a row is bound.
     */
    var currentTime: LocalDateTime

    /**
     * Divides the minimum tile length and multiplies the scroll offset in pixels. A change
     * refreshes the whole timeline of each rebound row.
     */
    var zoomLevel: Float = 1f

    /**
     * Chooses the row width dimension and whether the player icon appears on the left or the
     * right.
     */
    var isMyChannelsTab = true

    /**
     * The player icon shows only when this is IspType.ALL.
     */
    var ispType: IspType? = null

    /**
     * Scroll position of every row, held as a time span and converted to pixels with zoomLevel on
     * bind.
     */
    var scrollOffset: Duration = Duration.ZERO

    /**
     * Uses the channel id, or NO_ID when it is null.
     */
    override fun getItemId(position: Int): Long = getItem(position).live.id ?: RecyclerView.NO_ID

    init {
        setHasStableIds(false)
        // A day has 1440 minutes; 1440 × 4 / MIN_TIMELINE_SIZE 20 gives 288.
        val visibleChannels =
            (Duration.ofDays(1).toMinutes() * 4 / MIN_TIMELINE_SIZE).toInt()
        AppLog.logger.log(
            "acme.DallaVanA",
            "Assuming max visible channels: 4, items: $visibleChannels",
            null
        )
        recycledViewPool.setMaxRecycledViews(
            0,
            visibleChannels
        )
        recycledViewPool.setMaxRecycledViews(
            TIMELINE_VIEW_TYPE,
            visibleChannels
        )
        recycledViewPool.setMaxRecycledViews(
            TIMELINE_VIEW_TYPE,
            6
        )

        startTime = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS)
        endTime = LocalDateTime.now().truncatedTo(ChronoUnit.DAYS).plusDays(1)

        currentTime = LocalDateTime.now()
    }

    override fun onBindViewHolder(holder: DallaVanViewHolder, position: Int) {
        getItem(position).let { (live, epgWithContextualInfo, _) ->
            holder.zoomLevel = zoomLevel

            with(holder.itemView) {
                updateLayoutParams {
                    width = resources.getDimensionPixelSize(
                        if (isMyChannelsTab) {
                            R.dimen.myChannelWidth
                        } else {
                            R.dimen.dallaVanChannelWidth
                        }
                    )
                }

                val timelineAdapter = holder.timelineAdapter

                // Start, end and zoom are each compared before assignment, so a full refresh runs
                // only when that value actually changed.
                val startTimeChanged = timelineAdapter.startTime != startTime
                timelineAdapter.startTime = startTime
                if (startTimeChanged) {
                    timelineAdapter.notifyDataSetChanged()
                }

                val endTimeChanged = timelineAdapter.endTime != endTime
                timelineAdapter.endTime = endTime
                if (endTimeChanged) {
                    timelineAdapter.notifyDataSetChanged()
                }

                // Positions of the tiles that contain the previous current time
                val positionsAtCurrentTime = timelineAdapter.items.orEmpty().mapIndexedNotNull { index, tile ->
                    val zonedCurrentTime = timelineAdapter.currentTime.atZone(timelineAdapter.zoneId)
                    index.takeIf {
                        tile is EpgTile && tile.contains(zonedCurrentTime) && tile.contains(zonedCurrentTime)
                    }
                }
                // The new current time is set before the old positions are notified, so those tiles
                // rebind against it.
                timelineAdapter.currentTime = currentTime
                positionsAtCurrentTime.forEach { timelineAdapter.notifyItemChanged(it) }

                val zoomChanged = timelineAdapter.zoom != zoomLevel
                timelineAdapter.zoom = zoomLevel
                if (zoomChanged) {
                    timelineAdapter.notifyDataSetChanged()
                }

                // Each programme becomes its own tile whose duration is till minus since, e.g.
                // 20:00 to 21:30 gives 90 minutes. The reduce over a one-element list simply
                // returns that duration.
                val epgTiles = epgWithContextualInfo.map { model ->
                    val models = listOf(model)
                    val duration = models.asSequence()
                        .map { it.epg }
                        .map { Duration.between(it.since, it.till) }
                        .reduce { acc: Duration?, next -> acc?.plus(next) }!!
                    EpgTile(models, duration)
                }

                // At zoom 2 the 4800 s base halves to 2400 s, so tiles of 40 minutes or more stand
                // alone.
                val tileZoom = timelineAdapter.zoom
                // Minimum tile length: zoomStep minutes in seconds (80 min = 4800 s for holders
                // made here), passed through getSeconds() and divided by the zoom. Higher zoom allows
                // shorter tiles.
                val minTileDuration = Duration.ofSeconds(
                    (Duration.ofSeconds((timelineAdapter.zoomStep * TimeUnit.MINUTES.toSeconds(1)).toLong())
                        .getSeconds() / tileZoom).roundToLong()
                )

                // Tiles shorter than the minimum duration are merged with a neighbouring tile
                val pendingTiles = LinkedList(epgTiles)
                val mergedTiles = LinkedList<EpgTile>()
                // A short tile joins its shorter neighbour, and a tie goes to the next one.
                // Example with an 80 min minimum and tiles A 90, B 10, C 30, D 120: B joins C
                // because 30 ≤ 90. If B+C is still short, it joins A because D is longer than A.
                // The result is [A+B+C, D]. Each pass removes one pending tile or merges two, so
                // the loop ends.
                while (pendingTiles.isNotEmpty()) {
                    val tile = pendingTiles.remove()
                    if (tile.duration >= minTileDuration) {
                        mergedTiles.add(tile)
                        continue
                    }
                    // pollLast takes the last accepted tile out. It is put back unchanged if the
                    // short tile goes to the next neighbour instead.
                    val previous: EpgTile? = mergedTiles.pollLast()
                    val next: EpgTile? = pendingTiles.poll()
                    // A short tile at the end joins the previous tile, or stays alone if it is the
                    // only tile.
                    if (next == null) {
                        if (previous == null) {
                            mergedTiles.add(tile)
                            continue
                        }
                        mergedTiles.add(EpgTimelineAdapter.mergeTiles(previous, tile))
                        continue
                    }
                    // A short first tile joins the next one, and the result goes back to the front
                    // so it is checked again.
                    if (previous == null) {
                        pendingTiles.addFirst(EpgTimelineAdapter.mergeTiles(tile, next))
                        continue
                    }
                    if (next.duration <= previous.duration) {
                        pendingTiles.addFirst(EpgTimelineAdapter.mergeTiles(tile, next))
                        mergedTiles.add(previous)
                        continue
                    }
                    pendingTiles.addFirst(next)
                    mergedTiles.add(EpgTimelineAdapter.mergeTiles(previous, tile))
                }

                // Tiles are trimmed to the visible time window
                var tiles: Sequence<EpgTile> = mergedTiles.asSequence()
                    .filter(EpgTileRangePredicate(timelineAdapter, 0))
                    .filter(EpgTileRangePredicate(timelineAdapter, 1))
                // With no tiles left the row becomes blank. Otherwise only the first and last
                // tiles get shorter durations; their programme lists stay whole.
                if (tiles.none()) {
                    tiles = emptySequence()
                } else {
                    val firstTile = tiles.first()
                    // A first tile that starts before the window keeps only window start through
                    // its last programme's end. For example, a tile from 23:00 to 01:00 with the
                    // window starting at 00:00 becomes 60 minutes.
                    if (firstTile.epgs.first().epg.since < timelineAdapter.zonedStartTime()) {
                        tiles = sequenceOf(
                            firstTile.copy(
                                duration =
                                Duration.between(timelineAdapter.zonedStartTime(), firstTile.epgs.last().epg.till)
                            )
                        ) + tiles.drop(1)
                    }
                    val lastTile = tiles.last()
                    val lastEpg = lastTile.epgs.last()
                    // Likewise, the last tile is cut to end at the window end. Its duration then
                    // loses the part past the window end.
                    if (lastEpg.epg.till > timelineAdapter.endTime.atZone(timelineAdapter.zoneId)) {
                        // For example, a 120-minute last tile ending at 01:00, with the window
                        // ending at 00:00, drops to 60 minutes.
                        tiles = (tiles.toList().dropLast(1) + lastTile.copy(duration =
                            lastTile.duration.minus(Duration.between(
                                timelineAdapter.endTime.atZone(timelineAdapter.zoneId),
                                lastEpg.epg.till
                            ))
                        )).asSequence()
                    }
                }

                val clippedTiles = tiles.toList()
                // With nothing left, the row is one EmptyTile spanning the window, 24 hours by
                // default. A gap before the first programme becomes a leading EmptyTile, so the
                // following tiles start at their real offset.
                val timelineTiles: List<TimelineTile> = if (clippedTiles.isEmpty()) {
                    listOf(EmptyTile(Duration.between(timelineAdapter.startTime, timelineAdapter.endTime)))
                } else {
                    val firstSince = clippedTiles.first().epgs.first().epg.since
                    if (firstSince > timelineAdapter.zonedStartTime()) {
                        listOf<TimelineTile>(
                            EmptyTile(Duration.between(timelineAdapter.zonedStartTime(), firstSince))
                        ) + clippedTiles
                    } else {
                        clippedTiles
                    }
                }
                timelineAdapter.submitList(timelineTiles)

                val isRecommendedChannel = live.isRecommendedChannel
                val isMyChannel = live.isMyChannel

                // Each badge has a normal and a large variant, picked by
                // DeviceConfig.isLargeLayout. Both variants are hidden when the channel flag is
                // false.
                holder.recommendedChannelLayout.apply {
                    visibility =
                        if (isRecommendedChannel && !DeviceConfig.isLargeLayout) View.VISIBLE else View.GONE
                }
                holder.recommendedChannelLargeLayout.apply {
                    visibility =
                        if (isRecommendedChannel && DeviceConfig.isLargeLayout) View.VISIBLE else View.GONE
                }

                holder.myChannelLayout.apply {
                    visibility = if (isMyChannel && !DeviceConfig.isLargeLayout) View.VISIBLE else View.GONE
                }
                holder.myChannelLargeLayout.apply {
                    visibility = if (isMyChannel && DeviceConfig.isLargeLayout) View.VISIBLE else View.GONE
                }

                // Large layouts use the bright square logo. When no image is found, Glide receives
                // a null URL.
                val logoUrl = if (DeviceConfig.isLargeLayout) live.logos.getBestColorSquareBrightImage()
                else live.logos.getBestColorSquareImage()

                Glide.with(findViewById<View>(R.id.channelLogo)).load(logoUrl?.url).placeholder(2131100607)
                    .into(findViewById<ImageView>(R.id.channelLogo))

                // scrollOffset becomes dp via durationToDp, is scaled by zoomLevel and converted
                // to pixels. The scroll waits until the inner list has been laid out.
                val offset =
                    TimelineUnits.dpToPx(resources, TimelineUnits.durationToDp(scrollOffset) * zoomLevel)
                val scrollY = offset.roundToInt()

                holder.recyclerView.doOnLayout {
                    holder.scrollView.scrollTo(0, scrollY)
                }

                // The listener is reattached on every bind, followed by a full refresh of the
                // timeline.
                timelineAdapter.clickListener = epgClickListener
                timelineAdapter.notifyDataSetChanged()

                // findFlag is compared with true, so a null result hides the icon. The icon also
                // needs IspType.ALL.
                val isPlayerAvailable =
                    live.liveId?.let { ndcaContextualInfo.findFlag(it) } == true && ispType == IspType.ALL

                // The left icon shows on the my-channels tab and the right icon otherwise, both
                // gated by the same availability.
                findViewById<View>(R.id.tvIconPlayerLeft).apply {
                    visibility = if (isPlayerAvailable && isMyChannelsTab) View.VISIBLE else View.GONE
                }
                findViewById<View>(R.id.tvIconPlayerRight).apply {
                    visibility = if (isPlayerAvailable && !isMyChannelsTab) View.VISIBLE else View.GONE
                }
            }

            liveClickListener?.invoke(live)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DallaVanViewHolder {
        val viewHolder = DallaVanViewHolder(
            parent = parent,
            backgroundExecutor = backgroundExecutor
        )

        // Shares the adapter's pool so inner tile views are reused across rows.
        viewHolder.recyclerView.setRecycledViewPool(recycledViewPool)

        return viewHolder
    }

    /**
     * Records each holder as it enters the window.
     */
    override fun onViewAttachedToWindow(holder: DallaVanViewHolder) {
        boundViewHolders.add(holder)
    }

    companion object {

        const val TIMELINE_VIEW_TYPE = 1
        /**
         * Divisor in the visible-item estimate computed in init.
         */
        const val MIN_TIMELINE_SIZE = 20
    }
}
