/*
 * Fetches NdcaPacketsInfo with one subscriber-controller call that the base RetrofitDataSource
 * runs. clear and refresh log at debug level, then delegate to the base class.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class NdcaPacketsDataSource(private val subscriberController: SubscriberController) : RetrofitDataSource<NdcaPacketsInfo>(1) {
    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPage(): Call<NdcaPacketsInfo> {
        return subscriberController.getNdcaPacketsInfo()
    }

    companion object {
        private const val TAG = "n7.NdcaPacketsDataSource"
    }
}
