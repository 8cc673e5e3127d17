/*
 * Fetches Filmweb info for the filmwebId fixed at construction, using one miscellaneous-controller
 * call. clear and refresh log, then run the base RetrofitDataSource behaviour.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import retrofit2.Call

class NewFilmwebInfoDataSource(private val miscellaneousController: MiscellaneousController, private val filmwebId: Long) : RetrofitDataSource<Filmweb>(1) {

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPage(): Call<Filmweb> {
        return miscellaneousController.getNewFilmwebInfo(filmwebId)
    }

    companion object {
        private const val TAG = "n7.NewFilmwebInfoDataSourc"
    }
}
