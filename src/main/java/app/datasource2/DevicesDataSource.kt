/*
 * Feeds the inherited call-based data source with the subscriber devices request; clear and
 * refresh write a debug log line and then defer to the base implementation.
 */
package app.datasource2

import android.util.Log
import app.network.CallDataSource
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class DevicesDataSource(private val subscriberController: SubscriberController) :
    CallDataSource<Any>(1) {

    override fun clear() {
        Log.d("n7.DevicesDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.DevicesDataSource", "Refresh")
        super.refresh()
    }

    override fun getCall(): Call<*> {
        return subscriberController.getDevices()
    }

}
