/*
 * Supplies a RetrofitDataSource with subscriberController.getNetworkProvider() as its request. Its
 * clear and refresh add only a debug log before deferring to the base class.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class IspTypeDataSource(private val subscriberController: SubscriberController) :
    RetrofitDataSource<IspsPTVDto>(1) {

    override fun clear() {
        Log.d(LOG_TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        super.refresh()
    }

    /**
     * Returns whatever Call the controller hands back; nothing is cached here.
     */
    override fun createRequest(): Call<IspsPTVDto> {
        return subscriberController.getNetworkProvider()
    }

    companion object {
        private const val LOG_TAG = "n7.IspTypeDataSource"
    }
}
