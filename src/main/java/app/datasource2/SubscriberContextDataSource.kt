/*
 * Exposes the subscriber context from PlayNowApi as a DataSource. data mirrors
 * playNowApi.getSubscriberContext() through a MediatorLiveData, and refresh asks the API to reload
 * it, reporting failures on status. New context values arrive through the mirrored LiveData, not
 * through the refresh callback, which only carries an error.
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
import com.belmenix.playnow.api.exception.NotLoggedInException

class SubscriberContextDataSource(private val playNowApi: PlayNowApi) : DataSource {
    /**
     * Copies each value of the API's LiveData. The source stays attached for the life of this
     * object, so clear only blanks the value until the API emits again.
     */
    internal val subscriberContext = MediatorLiveData<Any?>()
    internal val mutableStatus = MutableLiveData<DataSourceException?>();
    override val status: MutableLiveData<DataSourceException?> = mutableStatus

    override val data: LiveData<*> get() = subscriberContext


    init {
        subscriberContext.addSource(playNowApi.getSubscriberContext()) {
            this.subscriberContext.value = it
        }
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        // A login state of false, or null when not yet known, skips the reload and reports
        // NotLoggedInException at once.
        when (playNowApi.isLoggedIn().value) {
            true -> playNowApi.refreshSubscriberContext { error ->
                mutableStatus.postValue(error?.let {
                    DataSourceException(
                        this@SubscriberContextDataSource,
                        it
                    )
                })
            }
            else -> mutableStatus.postValue(DataSourceException(
                this@SubscriberContextDataSource,
                NotLoggedInException()
            ))
        }
    }

    override fun clear() {
        Log.d(LOG_TAG, "Clear")
        // status is left as is, so an earlier error still shows after clear.
        this.subscriberContext.setValueOnMainThread(null)
    }

    companion object {
        private const val LOG_TAG = "n7.SubscriberContextDS"
    }
}
