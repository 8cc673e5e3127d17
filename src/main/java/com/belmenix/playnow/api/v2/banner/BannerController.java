/*
 * Retrofit endpoint that GETs the banners path, relative to the base URL, as a Banner list.
 */
package com.belmenix.playnow.api.v2.banner;

import retrofit2.http.GET;

import com.belmenix.playnow.api.v2.common.dto.Banner;

import java.util.List;

import retrofit2.Call;

public interface BannerController {
    @GET("banners")
    Call<List<Banner>> getBanners();
}
