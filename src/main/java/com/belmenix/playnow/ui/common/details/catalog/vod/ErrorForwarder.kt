/*
 * Pushes a nullable DataSourceException into a MediatorLiveData. Both kinds make the same setValue
 * call, so kind only tells apart the two sources VodCatalogViewModel registers.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException

class ErrorForwarder(
    val liveData: MediatorLiveData<DataSourceException?>,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        val error = argument as DataSourceException?
        when (kind) {
            0 -> (liveData to error).also {
                // setValue must run on the main thread, as LiveData requires, and a null argument
                // replaces any earlier error.
                it.first.setValue(it.second)
            }
            else -> (liveData to error).also {
                it.first.setValue(it.second)
            }
        }
        return Unit
    }
}
