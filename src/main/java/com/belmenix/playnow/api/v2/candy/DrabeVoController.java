/*
 * Retrofit endpoints under subscribers/points: one returns every balance as a list, the other a
 * single CandyPointsDto.
 */
package com.belmenix.playnow.api.v2.candy;

import retrofit2.http.GET;

import java.util.List;

import retrofit2.Call;

public interface DrabeVoController {
    @GET("subscribers/points")
    Call<List<CandyPointsDto>> getAllBalances();

    @GET("subscribers/points/for-use")
    Call<CandyPointsDto> getPointsForUse();
}
