/*
 * Declares Retrofit GET calls that each fetch one scalar or date-time value. Each call takes a
 * caller-built HttpUrl through @Url, so it ignores any base URL path. The body is turned into the
 * declared return type by whichever converters the Retrofit instance registers.
 */
package com.belmenix.playnow.api.primitive;

import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.HttpUrl;

import org.threeten.bp.Instant;
import org.threeten.bp.ZonedDateTime;

import retrofit2.Call;

public interface PrimitivesApi {
    @GET
    Call<Boolean> getBoolean(@Url HttpUrl url);

    @GET
    Call<Double> getDouble(@Url HttpUrl url);

    @GET
    Call<Float> getFloat(@Url HttpUrl url);

    @GET
    Call<Instant> getInstant(@Url HttpUrl url);

    @GET
    Call<Integer> getInt(@Url HttpUrl url);

    @GET
    Call<Long> getLong(@Url HttpUrl url);

    @GET
    Call<String> getString(@Url HttpUrl url);

    @GET
    Call<ZonedDateTime> getZonedDateTime(@Url HttpUrl url);
}
