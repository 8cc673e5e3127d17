package com.belmenix.playnow.api.v1.document;

import http.Endpoint;

import com.belmenix.playnow.api.v1.document.dto.Document;

import java.util.List;

import retrofit2.Call;

public interface DocumentController {
    @Endpoint("list")
    Call<List<Document>> getDocuments();

    /**
     * Fetches one document by a fixed name rather than from the list.
     */
    @Endpoint("regulamin-uslugi_vod_playkino")
    Call<Document> getPurchaseTvodDocument();
}
