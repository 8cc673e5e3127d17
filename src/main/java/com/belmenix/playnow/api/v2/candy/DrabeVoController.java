package com.belmenix.playnow.api.v2.candy;

import http.Endpoint;

import java.util.List;

import retrofit2.Call;

public interface DrabeVoController {
    @Endpoint("subscribers/points")
    Call<List<CandyPointsDto>> getAllBalances();

    /**
     * Same base path as getAllBalances, but yields one balance instead of a list.
     */
    @Endpoint("subscribers/points/for-use")
    Call<CandyPointsDto> getPointsForUse();
}
