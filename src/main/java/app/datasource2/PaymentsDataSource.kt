/*
 * Loads the subscriber's payments through the paged Retrofit base with a page size of 1.
 * createRequest supplies the payments call, and clear and refresh only add a debug log before
 * delegating.
 */
package app.datasource2

import android.util.Log
import app.network.PagedRetrofitBase
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class PaymentsDataSource(private val subscriberController: SubscriberController): PagedRetrofitBase(1) {
    override fun clear() {
        Log.d("n7.PaymentsDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.PaymentsDataSource", "Refresh")
        super.refresh()
    }

    override fun createRequest(): Call<*> = subscriberController.getPayments()

    companion object
}
