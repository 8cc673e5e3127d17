package com.belmenix.playnow.player

import androidx.lifecycle.e0_2
import com.belmenix.playnow.api.v2.common.dto.Epg

/**
 * Passes every result, null included, straight to resultLiveData through r.
 */
internal class EpgResultSetter(private val resultLiveData: e0_2<Epg?>) : Function1<Epg?, Unit> {
    fun setResult(epg: Epg?) {
        resultLiveData.r(epg)
    }

    override fun invoke(epg: Epg?) = setResult(epg)
}
