/*
 * Follows the same pattern as the subscriber context source, but for the subscriber itself: the
 * API's subscriber LiveData is mirrored into data, and refresh fetches without checking the login
 * state first.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

class SubscriberDataSource(
    private val playNowApi: PlayNowApi
) : DataSource<Subscriber?> {
    override val data = MediatorLiveData<Subscriber?>().apply {
        addSource(playNowApi.subscriberLiveData()) {
            value = it
        }
    }
    private val errorData = MutableLiveData<DataSourceException?>()

    override fun refresh() {
        playNowApi.fetchSubscriber {
            // On success this posts a null error and the subscriber; on failure it posts the
            // exception wrapped with this source, along with null data.
            errorData.postValue(it.exceptionOrNull()?.let { e -> DataSourceException(this, e) })
            data.postValue(it.getOrNull())
        }
    }

    override fun liveData(): LiveData<Subscriber?> = data

    override fun clear() {
        data.safeSetValue(null)
    }

    override val error: LiveData<DataSourceException?>
        get() = errorData
}
