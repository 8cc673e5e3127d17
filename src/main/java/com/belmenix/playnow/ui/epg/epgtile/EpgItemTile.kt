package com.belmenix.playnow.ui.epg.epgtile

import com.belmenix.playnow.api.v2.common.dto.Epg
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * EpgItemTile class represents an EPG tile (a visual representation) with multiple [Epg] items to display.
 *
 * @property epgItems List of [Epg] items corresponding to tile visual representation.
 */
data class EpgItemTile(
    val epgItems: List<Epg>,
    override val duration: Duration
) : EpgTileBase(duration) {

    /**
     * Constructs EpgItemTile with provided list of [Epg] items; the duration is the sum of the items' durations.
     */
    constructor(epgItems: List<Epg>) : this(
        epgItems,
        epgItems.asSequence()
            .map { Duration.between(it.startTime, it.endTime) }
            .reduce { acc, duration -> acc?.plus(duration) }!!
    )

    /**
     * Both ends are inclusive, and any gaps between items count as airing. Throws
     * NoSuchElementException when epgItems is empty.
     */
    fun isAiring(currentTime: Instant): Boolean =
        currentTime in epgItems.first().startTime.toInstant()..epgItems.last().endTime.toInstant()

    /**
     * Same span check on zoned times. ZonedDateTime compares by instant first, so items in
     * different zones are still ordered by the actual moment.
     */
    fun isAiring(currentTime: ZonedDateTime): Boolean =
        currentTime in epgItems.first().startTime..epgItems.last().endTime
}
