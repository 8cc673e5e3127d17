/*
 * Retrofit declarations for API info, banners and film rating lookups, each returning a Call the
 * caller must execute or enqueue. Retrofit leaves a null year or item type out of the filmweb
 * query.
 */
package com.belmenix.playnow.api.v2.misc

import com.belmenix.playnow.api.v2.common.dto.Banner
import com.belmenix.playnow.api.v2.misc.dto.ApiInfo
import com.belmenix.playnow.api.v2.misc.dto.FilmwebInfo
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import com.belmenix.playnow.api.v2.misc.request.FilmwebItemType
import org.threeten.bp.Year
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MiscellaneousController {

    @GET("info")
    fun getApiInfo(): Call<ApiInfo>

    @GET("banners")
    fun getBanners(): Call<List<Banner>>

    @GET("filmweb")
    fun getFilmwebInfo(
        @Query("title") title: String,
        @Query("year") year: Year? = null,
        @Query("filmwebItemType") filmwebItemType: FilmwebItemType? = null,
    ): Call<FilmwebInfo>

    @GET("filmweb/ratings/products")
    fun getNewFilmwebInfo(@Query("productId[]") productId: Long): Call<List<NewFilmwebInfo>>
}
