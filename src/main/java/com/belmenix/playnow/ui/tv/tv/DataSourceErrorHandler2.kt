/*
 * Publishes each data source exception it receives to the given LiveData, exactly as
 * DataSourceErrorHandler does.
 */
package com.belmenix.playnow.ui.tv.tv

import androidx.lifecycle.MutableLiveData

import com.belmenix.common.data.source.DataSourceException

class DataSourceErrorHandler2(private val errorData: MutableLiveData<Throwable>) :
    (DataSourceException?) -> Unit {
    override fun invoke(dsException: DataSourceException?) {
        // This is a direct assignment, so it must run on the main thread; null is passed through
        // to observers unchanged.
        errorData.value = dsException
    }
}
