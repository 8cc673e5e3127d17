/*
 * Filters EPG tiles for the adapter: mode 0 keeps a tile whose last program ends at or after the
 * adapter's current time, and any other mode keeps one whose first program starts at or before the
 * window end.
 */
package app.time.span

import app.callback.ResultCallback
import org.threeten.bp.ZonedDateTime

internal class EpgItemPredicate(private val adapter: EpgAdapter, private val mode: Int) : ResultCallback<EpgItemTile, Boolean> {
    override fun invoke(item: EpgItemTile) = when (mode) {
        0 -> {
            val end = item.epgItems.last().epg.till
            val currentTime = adapter.currentTime()
            end >= currentTime
        }
        else -> {
            val start = item.epgItems.first().epg.since
            val windowEnd = ZonedDateTime.ofLocal(adapter.windowEnd, adapter.zoneId, null)

            start <= windowEnd
        }
    }
}
