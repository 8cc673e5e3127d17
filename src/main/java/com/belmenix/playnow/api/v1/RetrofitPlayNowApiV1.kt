/*
 * Creates the v1 document controller from a copy of Retrofit whose base URL ends in document/.
 */
package com.belmenix.playnow.api.v1

import com.belmenix.playnow.api.v1.document.DocumentController
import okhttp3.HttpUrl
import retrofit2.Retrofit

internal class RetrofitPlayNowApiV1(retrofit: Retrofit) : PlayNowApiV1 {
    override val document: DocumentController = let {
        val newBaseUrl: HttpUrl = retrofit.baseUrl().newBuilder()
            .addPathSegments("document")
            .addPathSegment("") // add end slash
            .build()
        retrofit.newBuilder()
            .baseUrl(newBaseUrl)
            .build()
    }.create(DocumentController::class.java)
}
