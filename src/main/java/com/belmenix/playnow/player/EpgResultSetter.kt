/*
 * Writes each received EPG, null included, into the given LiveData through setValue, which
 * LiveData only allows on the main thread.
 */
package com.belmenix.playnow.player

import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.common.dto.Epg

internal class EpgResultSetter(private val resultLiveData: MutableLiveData<Epg?>) : Function1<Epg?, Unit> {
    fun setResult(epg: Epg?) {
        resultLiveData.setValue(epg)
    }

    override fun invoke(epg: Epg?) = setResult(epg)
}
