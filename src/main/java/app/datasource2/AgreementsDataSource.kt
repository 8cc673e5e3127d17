/*
 * Loads the subscriber's agreements as one List<Contract> through a single Retrofit call from the
 * subscriber controller. clear and refresh only add a debug log before the base RetrofitDataSource
 * behaviour.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class AgreementsDataSource(private val subscriberController: SubscriberController) : RetrofitDataSource<List<Contract>>(1) {

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPage(): Call<List<Contract>> {
        return subscriberController.getAgreements()
    }

    companion object {
        private const val TAG = "n7.AgreementsDataSource"
    }
}
