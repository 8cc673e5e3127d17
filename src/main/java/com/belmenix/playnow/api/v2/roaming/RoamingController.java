/*
 * Retrofit GET that sends a correlation id as playCorrelationId and returns an encoded mccMnc
 * message; a null id omits the parameter.
 */
package com.belmenix.playnow.api.v2.roaming;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage;

import retrofit2.Call;

public interface RoamingController {

    /**
     * Returns the encoded mccMnc message.
     */
    @GET("roaming")
    Call<MccMncEncodedMessage> getMccMncMessage(@Query("playCorrelationId") String playCorrelationId);
}
