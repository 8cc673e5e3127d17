/*
 * Returns the first listed EPG whose id equals epgProductId; a null list or no match gives null.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.Epg

internal class EpgByProductIdFilter(private val epgProductId: Long) :
    Function1<List<Epg>?, Epg?>
{
    override fun invoke(epgList: List<Epg>?): Epg? {
        return epgList?.firstOrNull { it.id == epgProductId }
    }
}
