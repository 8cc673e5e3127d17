/*
 * Retrofit endpoints that POST a body-less customer service call request, or send a ContactRequest
 * body as a bug report.
 */
package com.belmenix.playnow.api.v2.contact;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.belmenix.playnow.api.v2.contact.dto.ContactRequest;

import retrofit2.Call;

public interface ContactController {
    @POST("contact/alternative/purchase")
    Call<Void> requestCustomerServiceCall();

    @POST("contact")
    Call<Void> reportBug(@Body ContactRequest request);
}
