/*
 * Sends each incoming error, including null, into the held MediatorLiveData, serving as a
 * function-typed callback.
 */
package com.belmenix.playnow.ui.search

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException

internal class SearchViewModelAllErrors1_4(val liveData: MediatorLiveData<DataSourceException>) : Function1<DataSourceException?, Unit> {
    fun postError(e: DataSourceException?) {
        // Calling setValue off the main thread fails; null passes through unchanged.
        liveData.setValue(e)
    }

    override fun invoke(p1: DataSourceException?) = postError(e = p1)
}
