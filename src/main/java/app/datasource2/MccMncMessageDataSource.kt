/*
 * Supplies a RetrofitDataSource with roamingController.getMccMncMessage for the correlationId of
 * the correlation fixed at construction. Its clear and refresh add only a debug log.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.roaming.RoamingController
import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation
import retrofit2.Call

class MccMncMessageDataSource(
    private val roamingController: RoamingController,
    private val correlation: PlayNetworkCorrelation,
) : RetrofitDataSource<RemoteId>(1) {

    /**
     * Always asks with the same correlation id, so a different correlation needs a new instance.
     */
    override fun createRequest(): Call<RemoteId> =
        roamingController.getMccMncMessage(correlation.correlationId)

    override fun clear() {
        Log.d(LOG_TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        super.refresh()
    }

    companion object {
        private const val LOG_TAG = "n7.MccMncMessageDataSource"
    }
}
