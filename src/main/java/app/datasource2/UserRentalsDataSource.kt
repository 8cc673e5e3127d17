/*
 * Loads the user's rentals through the paged Retrofit base with a page size of 1, but only for a
 * logged-in user. createRequest supplies the call from the subscriber controller.
 */
package app.datasource2

import android.util.Log
import app.network.PagedRetrofitBase
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class UserRentalsDataSource(
    private val subscriberController: SubscriberController,
    private val playNowApi: PlayNowApi
) : PagedRetrofitBase(pageSize = 1) {

    override fun clear() {
        Log.d("n7.UserRentalsDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.UserRentalsDataSource", "Refresh")
        // Only an exact true passes, so a null login value counts as logged out. In that case no
        // request is sent, and a DataSourceException wrapping NotLoggedInException is posted to
        // error.
        if (playNowApi.isLoggedIn().value == true) {
            super.refresh()
        } else {
            error.postValue(DataSourceException(this, NotLoggedInException()))
        }
    }

    override fun createRequest(): Call<*> = subscriberController.getUserRentals()

    companion object
}
