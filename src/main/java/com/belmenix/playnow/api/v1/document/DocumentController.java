/*
 * Retrofit GET endpoints resolved against the base URL: one lists documents, the other fetches a
 * single fixed-path document.
 */
package com.belmenix.playnow.api.v1.document;

import retrofit2.http.GET;

import com.belmenix.playnow.api.v1.document.dto.Document;

import java.util.List;

import retrofit2.Call;

public interface DocumentController {
    @GET("list")
    Call<List<Document>> getDocuments();

    @GET("regulamin-uslugi_vod_playkino")
    Call<Document> getPurchaseTvodDocument();
}
