/*
 * Loads the banners through the paged Retrofit base with a page size of 1. createRequest builds
 * the call from the banner controller, and clear and refresh only log before the base does the
 * work.
 */
package app.datasource2

import android.util.Log
import app.network.PagedRetrofitBase
import com.belmenix.playnow.api.v2.banner.BannerController
import retrofit2.Call

class BannersDataSource(private val bannerController: BannerController): PagedRetrofitBase(pageSize = 1) {
    override fun clear() {
        Log.d("n7.BannersDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.BannersDataSource", "Refresh")
        super.refresh()
    }

    override fun createRequest(): Call<*> = bannerController.getBanners()

    companion object
}
