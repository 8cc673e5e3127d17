package com.belmenix.playnow.api.v2.document;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.belmenix.playnow.api.v2.common.dto.Document;

import java.util.List;

import retrofit2.Call;

/**
 * Document endpoints. Retrofit URL-encodes the alias into the path, so a slash in it will not
 * create an extra path segment.
 */
public interface DocumentController {

    /**
     * Getting list of the documents
     */
    @GET("documents/list")
    Call<List<Document>> getDocumentsList();

    /**
     * Getting the document with the given alias
     * @param alias path param
     */
    @GET("documents/{alias}")
    Call<Document> getDocuments(@Path("alias") String alias);
}
