/*
 * Adapts ResultCallback by index: 0 posts a BandwidthMeasurement to the owner's baseUrl, and other
 * indexes return the URL or, when it is empty, the parameter's defaultValue.
 */
package bandwidth

import app.result.ResultCallback

class BandwidthLambda(val owner: RedirBaseUrlSource, val index: Int) : ResultCallback {

    override fun invoke(value: Any?): Any? {
        return when (index) {
            0 -> {
                owner.baseUrl.postValue(value as BandwidthMeasurement)
                Unit
            }
            else -> {
                // an empty string is replaced by the data source's value
                val url = value as String
                if (url.length == 0) owner.redirBaseUrlDataSource.defaultValue else url
            }
        }
    }
}
