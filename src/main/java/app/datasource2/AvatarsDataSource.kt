/*
 * Loads the subscriber's profile avatars through the paged Retrofit base with a page size of 1.
 * createRequest supplies the avatars call from the subscriber controller, and clear and refresh
 * only add a debug log before delegating.
 */
package app.datasource2

import android.util.Log
import app.network.PagedRetrofitBase
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class AvatarsDataSource(private val subscriberController: SubscriberController): PagedRetrofitBase(1) {
    override fun clear() {
        Log.d("n7.AvatarsDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.AvatarsDataSource", "Refresh")
        super.refresh()
    }

    override fun createRequest(): Call<*> = subscriberController.getProfilesAvatars()

    companion object
}
