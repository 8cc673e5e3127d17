/*
 * Exposes the subscriber context as LiveData by mirroring the API's own context stream. It also
 * lets callers request a fresh fetch, which runs only while logged in, and reports results and
 * errors through two separate LiveData.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.safeSetValue
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext

class SubscriberContextDataSource(
    private val playNowApi: PlayNowApi
) : DataSource<SubscriberContext?> {
    override val data = MediatorLiveData<SubscriberContext?>()
    private val errorData = MutableLiveData<DataSourceException?>()

    override val error: LiveData<DataSourceException?> = errorData

    init {
        // As a MediatorLiveData source, the API stream is observed only while data has active
        // observers.
        data.addSource(playNowApi.subscriberContextLiveData()) {
            data.value = it
        }
    }

    override fun refresh() {
        // A null login state counts as logged out.
        if (playNowApi.loggedInLiveData().value == true) {
            playNowApi.fetchSubscriberContext {
                // A failed fetch posts null data, and a successful one posts a null error, which
                // clears any earlier error.
                data.postValue(it.getOrNull())
                errorData.postValue(it.exceptionOrNull()?.let { e -> DataSourceException(this, e) })
            }
        } else {
            errorData.postValue(DataSourceException(this, NotLoggedInException()))
        }
    }

    override fun liveData(): LiveData<SubscriberContext?> = data

    override fun clear() {
        data.safeSetValue(null)
    }

    companion object {
        const val LOG_TAG = "n7.SubscriberContextDS"
    }
}
