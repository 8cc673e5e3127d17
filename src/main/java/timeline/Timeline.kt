package timeline

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import app.dallavan.ComplexEpgWithContextualInfoModel
import app.time.span.EpgAdapter
import app.time.span.EpgItemPredicate
import app.time.span.EpgItemTile
import app.time.span.FixedTimeSpan
import app.time.span.TimeSpan
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

// The channel row's timeline (app.dallavan) under the names of app.time.span, where it is written.

internal typealias EpgTimelineAdapter = EpgAdapter
typealias TimelineTile = TimeSpan
typealias EpgTile = EpgItemTile
typealias EmptyTile = FixedTimeSpan

/**
 * Keeps the tiles that lie at least partly in the grid's window (the day shown): mode 0 those that end
 * after the window's start, ended programmes included; any other mode those that start by its end.
 */
internal class EpgTileRangePredicate(private val adapter: EpgAdapter, private val mode: Int) : (EpgItemTile) -> Boolean {
    override fun invoke(item: EpgItemTile) = when (mode) {
        0 -> item.epgItems.last().epg.till > adapter.zonedStartTime()
        else -> EpgItemPredicate(adapter, mode)(item)
    }
}

/** A timeline adapter that diffs with [config]'s callback. */
@Suppress("UNCHECKED_CAST")
internal fun EpgTimelineAdapter(config: AsyncDifferConfig<*>): EpgAdapter =
    EpgAdapter(config.diffCallback as DiffUtil.ItemCallback<TimeSpan>)

internal var EpgAdapter.startTime: LocalDateTime
    get() = windowStart
    set(value) { windowStart = value }

internal var EpgAdapter.endTime: LocalDateTime
    get() = windowEnd
    set(value) { windowEnd = value }

internal fun EpgAdapter.zonedStartTime(): ZonedDateTime = ZonedDateTime.ofLocal(windowStart, zoneId, null)

/** A tap on a tile hands its programme to [value]. */
internal var EpgAdapter.clickListener: ((ComplexEpg) -> Unit)?
    get() = null
    set(value) {
        tileFilter = object : app.callbacks.ResultCallback {
            override fun invoke(item: Any?): Any? = value?.invoke((item as ComplexEpgWithContextualInfoModel).epg)
        }
    }

internal fun EpgAdapter.Companion.mergeTiles(first: EpgItemTile, second: EpgItemTile) = merge(first, second)

val EpgItemTile.epgs: List<ComplexEpgWithContextualInfoModel> get() = epgItems

fun EpgItemTile.contains(time: ZonedDateTime) = containsTime(time)
