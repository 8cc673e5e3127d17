package com.belmenix.playnow.api.v2.recommendations;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.belmenix.playnow.api.v2.common.dto.GenericProduct;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Each id in recIds is sent as its own repeated recommendationId[] query entry. The result map is
 * keyed by those ids as strings.
 */
public interface RecommendationController {

    /**
     * Returns map of recommended products for each given recommendation id
     */
    @GET("recommendations")
    Call<Map<String, List<GenericProduct>>> getRecommendations(@Query("recommendationId[]") List<Long> recIds);

    /**
     * Returns list of recommended products for the given product
     */
    @GET("recommendations/products/{productId}")
    Call<List<GenericProduct>> getRecommendationsForProduct(@Path("productId") long productEntityId);
}
