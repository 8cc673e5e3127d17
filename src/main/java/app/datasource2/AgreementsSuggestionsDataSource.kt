/*
 * Loads suggested agreements as one List<Contract> through a single subscriber-controller call.
 * The base RetrofitDataSource runs fetchPage, and clear and refresh only log before delegating.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Call

class AgreementsSuggestionsDataSource(private val subscriberController: SubscriberController) : RetrofitDataSource<List<Contract>>(1) {

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPage(): Call<List<Contract>> {
        return subscriberController.getAgreementsSuggestions()
    }

    companion object {
        private const val TAG = "n7.AgreementsSuggestionsDa"
    }
}
