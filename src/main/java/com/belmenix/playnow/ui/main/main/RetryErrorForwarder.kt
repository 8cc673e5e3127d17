/*
 * Pushes each received data source error, null included, into the given LiveData.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSourceException

private class RetryErrorForwarder(private val liveData: MutableLiveData<Throwable>) :
    (DataSourceException?) -> Unit {
    override fun invoke(e: DataSourceException?) {
        // Setting value requires the main thread.
        liveData.value = e
    }
}
