package com.belmenix.playnow.api.primitive;

import http.Endpoint;
import http.TargetUrl;

import okhttp3.HttpUrl;

import org.threeten.bp.Instant;
import org.threeten.bp.ZonedDateTime;

import retrofit2.Call;

public interface PrimitivesApi {
    @Endpoint
    Call<Boolean> getBoolean(@TargetUrl HttpUrl url);

    @Endpoint
    Call<Double> getDouble(@TargetUrl HttpUrl url);

    @Endpoint
    Call<Float> getFloat(@TargetUrl HttpUrl url);

    @Endpoint
    Call<Instant> getInstant(@TargetUrl HttpUrl url);

    @Endpoint
    Call<Integer> getInt(@TargetUrl HttpUrl url);

    @Endpoint
    Call<Long> getLong(@TargetUrl HttpUrl url);

    @Endpoint
    Call<String> getString(@TargetUrl HttpUrl url);

    @Endpoint
    Call<ZonedDateTime> getZonedDateTime(@TargetUrl HttpUrl url);
}
