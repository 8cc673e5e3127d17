/*
 * Exposes the packets list zipped with the subscriber context through EpgFilterFunction(2), with
 * its status mapped from the packets source. clear empties both inputs, while refresh reloads only
 * the packets.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import app.livedata.map
import app.livedata.zip
import app.status.StatusTransform
import com.belmenix.playnow.api.PlayNowApi

class PacketsDataSource(
        private val packetsDataSource: DataSource,
        private val subscriberContextDataSource: DataSource,
        internal val playNowApi: PlayNowApi
): DataSource {
    private val packetsResults: LiveData<Any?> = packetsDataSource.data.zip(
            subscriberContextDataSource.data,
            EpgFilterFunction(2)
    )
    override val status: LiveData<*> = packetsDataSource.status.map(StatusTransform(16, this))
    override val data get() = packetsResults

    override fun clear() {
        packetsDataSource.clear()
        subscriberContextDataSource.clear()
    }

    override fun refresh() {
        // The value must be exactly true. When the LiveData has no value yet (null), or the user
        // is logged out, nothing is requested.
        if (playNowApi.isLoggedIn().value == true) {
            packetsDataSource.refresh()
        }
    }

    /**
     * invoke takes the subscriber context first and the packets source second. It passes them to
     * the constructor in the constructor's own order, so a call through invoke does not swap them.
     */
    companion object {
        /** The form the Koin definitions call, with their argument names. */
        operator fun invoke(subscriberContext: DataSource, source: DataSource, playNow: PlayNowApi) =
            PacketsDataSource(source, subscriberContext, playNow)
    }
}
