/*
 * Orders seasons by ascending number; with compareValues a null number sorts before all others.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.VodSeason
import java.util.Comparator

internal class VodSeasonComparator : Comparator<VodSeason> {
    override fun compare(a: VodSeason, b: VodSeason): Int {
        return compareValues(a.number, b.number)
    }
}
