/*
 * Orders episode digests by ascending episode value; compareValues puts a null episode before any
 * non-null one.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest
import java.util.Comparator

internal class VodEpisodeDigestComparator : Comparator<VodEpisodeDigest> {
    override fun compare(a: VodEpisodeDigest, b: VodEpisodeDigest): Int {
        return compareValues(a.episode, b.episode)
    }
}
