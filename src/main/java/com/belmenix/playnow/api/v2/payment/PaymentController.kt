/*
 * Declares Retrofit endpoints for payments: activating and deactivating packets, creating a
 * payment, reading one by id and obtaining a payment URL. Each method returns an unexecuted Call,
 * so nothing is sent until the caller runs execute or enqueue, and paths resolve against the
 * Retrofit base URL.
 */
package com.belmenix.playnow.api.v2.payment

import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.common.dto.Url
import com.belmenix.playnow.api.v2.payment.dto.ActivatePacketRequest
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentController {

    /**
     * Void response body: success is judged only by the HTTP status.
     */
    @POST("payments/packets")
    fun activatePacket(
        @Body message: ActivatePacketRequest
    ): Call<Void>

    @DELETE("payments/packets/{packetId}")
    fun deactivatePacket(
        @Path("packetId") packetId: Long
    ): Call<Void>

    @POST("payments")
    fun createPayment(
        @Body message: CreatePaymentRequest
    ): Call<Payment>

    /**
     * Overload of activatePacket that puts an authorization request id in the path and returns a
     * backchannel authorization status instead of an empty body.
     */
    @POST("payments/packets/{authorizationRequestId}")
    fun activatePacket(
        @Path("authorizationRequestId") authorizationRequestId: String,
        @Body message: ActivatePacketRequest
    ): Call<BackchannelAuthorizationStatus>

    @GET("payments/{paymentId}")
    fun getPaymentInfo(
        @Path("paymentId") paymentId: Long
    ): Call<Payment>

    /**
     * Retrofit omits null query values, so productId, productType, scheduleId, packetId and email
     * can be left out; redirectUri defaults to SubscriberController.REDIRECT_URI.
     */
    @GET("payments/url")
    fun getPaymentUrl(
        @Query("productId") productId: Long?, @Query("productType") productType: EntityType?,
        @Query("scheduleId") scheduleId: Long?, @Query("packetId") packetId: Long? = null,
        @Query("redirectUri") redirectUri: HttpUrl = SubscriberController.REDIRECT_URI,
        @Query("email") email: String?
    ): Call<com.belmenix.playnow.api.v2.common.dto.Url>
}
