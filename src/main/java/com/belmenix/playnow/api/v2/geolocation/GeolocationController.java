/*
 * Retrofit endpoint that POSTs with no body and returns a new GeolocationToken.
 */
package com.belmenix.playnow.api.v2.geolocation;

import retrofit2.http.POST;

import com.belmenix.playnow.api.v2.geolocation.dto.GeolocationToken;

import retrofit2.Call;

public interface GeolocationController {

    @POST("geolocation/token")
    Call<GeolocationToken> createGeolocationToken();

}
