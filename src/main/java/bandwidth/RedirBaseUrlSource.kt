/*
 * Exposes the latest bandwidth measurement as LiveData. Construction adds host and path exclusions
 * to the given BandwidthEventListener, routes its measurements through BandwidthLambda into
 * baseUrl, then runs BandwidthSourceAction. Calling refresh or reading status throws.
 */
package bandwidth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.DataSource
import com.belmenix.playnow.bandwidth.BandwidthSourceAction
import remoteconfig.StringRemoteParam
import app.concurrency.Jobs.execute

class RedirBaseUrlSource(
    val redirBaseUrlDataSource: StringRemoteParam,
    val eventListener: BandwidthEventListener
) : DataSource {

    /**
     * Declared before init, so it already exists when the listener installed there posts
     * measurements to it.
     */
    val baseUrl = MutableLiveData<BandwidthMeasurement?>()

    init {
        with(eventListener) {
            // hosts and URL parts excluded from bandwidth measurement
            excludedHostSuffixes.add("playnow.pl")
            excludedPaths.add("?type=audio")
            excludedPaths.add("/128kbps/")
            excludedPaths.add("/192kbps/")
            listener = BandwidthLambda(this@RedirBaseUrlSource, 0)
        }
        execute(BandwidthSourceAction(this))
    }

    override val data: LiveData<BandwidthMeasurement?> get() = baseUrl

    /**
     * Posting null tells observers that no measurement is current.
     */
    override fun clear() = baseUrl.postValue(null)

    override fun refresh() {
        throw UnsupportedOperationException("This data source does not allow refreshing its data.")
    }

    override val status: LiveData<*> get() {
        throw UnsupportedOperationException("This data source does not provide error stream.")
    }

}
