/*
 * Mirrors playNowApi.getSubscriber() into a MediatorLiveData and reports refreshSubscriber
 * failures on status as DataSourceException, or null on success. Unlike
 * SubscriberContextDataSource, refresh does not check the login state first, and clear resets
 * status as well as data.
 */
package app.datasource2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import app.livedata.setValueOnMainThread
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.PlayNowApi

class SubscriberDataSource(private val playNowApi: PlayNowApi) : DataSource {
    override val data: LiveData<*> get() = subscriber

    internal val subscriber = MediatorLiveData<Any?>()
    /**
     * Starts with no value; each refresh callback replaces it, and null means the last refresh
     * succeeded.
     */
    override val status: MutableLiveData<DataSourceException?> = MutableLiveData()


    init {
        subscriber.addSource(playNowApi.getSubscriber()) {
            subscriber.value = it
        }
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        playNowApi.refreshSubscriber { error ->
            status.postValue(error?.let { DataSourceException(this@SubscriberDataSource, it) })
        }
    }

    override fun clear() {
        Log.d(LOG_TAG, "Clear")

        subscriber.setValueOnMainThread(null)
        status.setValueOnMainThread(null)
    }

    companion object {
        private const val LOG_TAG = "n7.SubscriberDataSource"
    }
}
