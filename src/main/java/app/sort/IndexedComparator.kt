package app.sort

import app.media2.AudioItem
import app.media2.PlayerTracks
import app.media2.VideoTrack
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import com.belmenix.playnow.api.v2.common.dto.VodSeason

/**
 * The orderings of the channel lists, seasons and episodes; the kind picks one. Every order is
 * ascending, nulls first:
 * - no kind: the values' natural order (live ids);
 * - 2, 3: channels by their set-top-box rank;
 * - 11: video tracks by bitrate; 12: audio tracks by language; 13: subtitle tracks by language;
 * - 14, 16: seasons by number; 15, 17: episodes by episode number;
 * - 24: map entries by their value (the position kept for each key).
 */
class IndexedComparator(private val kind: Int = NATURAL) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int = compareValues(key(a), key(b))

    private fun key(item: Any?): Comparable<*>? = when (kind) {
        NATURAL -> item as Comparable<*>?
        2, 3 -> (item as SpecLiveDigest).stbRank
        11 -> (item as VideoTrack).bitrate
        12 -> (item as AudioItem).language
        13 -> (item as PlayerTracks).language
        14, 16 -> (item as VodSeason).number
        15, 17 -> (item as VodEpisodeDigest).episode
        24 -> (item as Map.Entry<*, *>).value as Comparable<*>?
        else -> throw IllegalArgumentException("Unknown comparator kind $kind")
    }

    private companion object {
        const val NATURAL = -1
    }
}
