/*
 * Sets each incoming value, cast to DataSourceException or null, on the target mediator. Both
 * selector branches act alike, and a value of any other type fails the cast.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException

class TvodErrorForwarder(
    private val target: MediatorLiveData<DataSourceException>,
    private val selector: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when(selector){
        0 -> target.setValue(o as DataSourceException?)
        else -> target.setValue(o as DataSourceException?)
    }
}
