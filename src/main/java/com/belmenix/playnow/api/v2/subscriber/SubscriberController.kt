/*
 * Declares the Retrofit service for the subscriber API. Each method pairs an HTTP verb with a path
 * relative to the client's base URL and returns a Call that sends nothing until the caller
 * executes or enqueues it. Paged lists take firstResult and maxResults query values with Kotlin
 * defaults, so Kotlin callers may omit them. Several flows are split into a start call and later
 * calls that carry an authorizationRequestId in the path, such as backchannelLogin followed by
 * pollBackchannelLoginStatus. The companion's REDIRECT_URI supplies getLoginUrl's default
 * redirect.
 */
package com.belmenix.playnow.api.v2.subscriber

import kotlin.Unit

import com.belmenix.playnow.api.purchase.PromoCode
import com.belmenix.playnow.api.purchase.ServiceCode
import com.belmenix.playnow.api.v2.SetPinRequest
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LivesContextualInfo
import com.belmenix.playnow.api.v2.common.dto.LoginType
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.ScheduleItem
import com.belmenix.playnow.api.v2.common.dto.Url
import com.belmenix.playnow.api.v2.subscriber.dto.AccessToken
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import com.belmenix.playnow.api.v2.subscriber.dto.AmazonConfirmStatus
import com.belmenix.playnow.api.v2.subscriber.dto.AmazonStatus
import com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.v2.subscriber.dto.CommonLoginResult
import com.belmenix.playnow.api.v2.subscriber.dto.Component
import com.belmenix.playnow.api.v2.subscriber.dto.Device
import com.belmenix.playnow.api.v2.subscriber.dto.HttpSession
import com.belmenix.playnow.api.v2.subscriber.dto.PADIToken
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import com.belmenix.playnow.api.v2.subscriber.dto.Rental
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.api.v2.subscriber.dto.VoucherDigest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import com.belmenix.playnow.api.v2.subscriber.request.BoxLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.LoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.PADIRequest
import com.belmenix.playnow.api.v2.subscriber.request.ServiceRequest
import com.belmenix.playnow.api.v2.subscriber.request.VoucherRequest

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("unused")
interface SubscriberController {

    /**
     * Exchanges a ServiceRequest body for an access token; the body is serialized by whatever
     * converter the Retrofit instance was built with.
     */
    @POST("subscribers/authentication/code")
    fun getAccessToken(
        @Body request: ServiceRequest
    ): Call<AccessToken>

    @POST("subscribers/authentication/netflix/padi/code")
    fun getNetflixPADIToken(
        @Body request: PADIRequest
    ): Call<PADIToken>

    /**
     * HEAD variants of the reminders and promotions lists fetch only status and headers;
     * Call<Void> means no body is converted, so callers read the outcome from the response code or
     * headers.
     */
    @HEAD("subscribers/reminders")
    fun getRemindersHead(): Call<Void>

    @HEAD("subscribers/promotions")
    fun getUserPromotionsHead(): Call<Void>

    @GET("subscribers/details")
    fun getSubscriber(): Call<Subscriber>

    /**
     * With the defaults the request carries firstResult=0 and maxResults=100; to ask for the next
     * page of the same size, pass firstResult=100.
     */
    @GET("subscribers/components")
    fun getComponents(
        @Query("firstResult") firstResult: Int = 0,
        @Query("maxResults") maxResults: Int = 100
    ): Call<PagedList<Component>>

    @GET("subscribers/agreements")
    fun getAgreements(): Call<List<Agreement>>

    @PUT("subscribers/agreements")
    fun putAgreements(
        @Body agreements: List<AgreementStatusUpdateModel>
    ): Call<Void>

    @GET("subscribers/products")
    fun getSubscriberContext(): Call<SubscriberContext>

    @GET("subscribers/payments")
    fun getPayments(): Call<List<Payment>>

    /**
     * Retrofit repeats the priceStrategyId[] key once per list element, so listOf(3L, 7L) sends it
     * twice. A null list leaves the key out, while productId is always sent, as 0 when not given.
     */
    @GET("subscribers/vouchers/suggestions")
    fun getVoucherSuggestion(
        @Query("productId") productId: Long = 0L,
        @Query("priceStrategyId[]") priceStrategyId: List<Long>? = null
    ): Call<String>

    /**
     * Unlike the suggestion call, productId fills a path segment here, so leaving it out requests
     * the schedules of product 0.
     */
    @GET("subscribers/vouchers/products/{productId}/schedules")
    fun getVoucherProductsSchedules(
        @Path("productId") productId: Long = 0L,
        @Query("priceStrategyId[]") priceStrategyId: List<Long>? = null
    ): Call<List<ScheduleItem>>

    @GET("subscribers/vouchers")
    fun getUserVouchers(
        @Query("firstResult") firstResult: Int = 0,
        @Query("maxResults") maxResults: Int = 100
    ): Call<PagedList<VoucherDigest>>

    @POST("subscribers/vouchers")
    fun activateVoucher(@Body request: VoucherRequest): Call<List<VoucherDigest>>

    @PUT("subscribers/httpsessions")
    fun prolongSubscriberHttpSession(): Call<HttpSession>

    @POST("subscribers/login/play")
    fun login(
        @Body request: LoginRequest
    ): Call<CommonLoginResult>

    /**
     * Starts the backchannel flow, with the type in the query and the request in the body; status
     * checks then go through pollBackchannelLoginStatus.
     */
    @POST("subscribers/login/backchannel")
    fun backchannelLogin(
        @Body request: BackchannelLoginRequest,
        @Query("type") type: BackchannelLoginType
    ): Call<BackchannelLoginResult>

    /**
     * Asks for status with PUT rather than GET and returns the same BackchannelLoginResult type as
     * the starting call, so one result type covers both steps.
     */
    @PUT("subscribers/login/backchannel/{authorizationRequestId}")
    fun pollBackchannelLoginStatus(
        @Path("authorizationRequestId") authorizationRequestId: String
    ): Call<BackchannelLoginResult>

    /**
     * The clientCn argument is copied as given into the X-SSL-Client-CN request header; the login
     * request itself goes in the body.
     */
    @POST("subscribers/login/stb")
    fun boxLogin(
        @Body request: BoxLoginRequest,
        @Header("X-SSL-Client-CN") clientCn: String
    ): Call<CommonLoginResult>

    @GET("subscribers/network/provider")
    fun getNetworkProvider(): Call<IspType>

    /**
     * When sort and order are null they are left out of the URL, leaving ordering to the server;
     * paging asks for the first 100 entries by default.
     */
    @GET("subscribers/reminders")
    fun getReminders(
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
        @Query("firstResult") firstResult: Int = 0,
        @Query("maxResults") maxResults: Int = 100
    ): Call<List<Reminder>>

    @POST("subscribers/reminders")
    fun addReminder(
        @Body addReminder: AddReminder
    ): Call<Reminder>

    @DELETE("subscribers/reminders/{id}")
    fun deleteReminder(
        @Path("id") id: Long
    ): Call<Reminder>

    @GET("subscribers/devices")
    fun getDevices(): Call<List<Device>>

    /**
     * The response body is decoded into a map keyed by PromotionType, with each value holding the
     * promotions of that type.
     */
    @GET("subscribers/promotions")
    fun getUserPromotions(): Call<Map<Promotion.PromotionType, List<Promotion>>>

    /**
     * Rentals page in smaller steps than the other lists: 20 by default, so the second page is
     * firstResult=20. The adult variant below uses the same defaults.
     */
    @GET("subscribers/payments/tvods")
    fun getUserRentals(
        @Query("firstResult") firstResult: Int = 0,
        @Query("maxResults") maxResults: Int = 20
    ): Call<List<Rental>>

    @GET("subscribers/payments/tvods/adult")
    fun getAdultUserRentals(
        @Query("firstResult") firstResult: Int = 0,
        @Query("maxResults") maxResults: Int = 20
    ): Call<List<Rental>>

    @GET("subscribers/agreements/suggestions")
    fun getAgreementsSuggestions(): Call<List<Agreement>>

    @GET("subscribers/recordings/expiration-days-options")
    fun getRecordingsExpirationDaysOptions(): Call<List<Int>>

    @GET("subscribers/lives/services")
    fun getLivesContextualInfo(): Call<LivesContextualInfo>

    /**
     * The body is decoded into a map from string keys to booleans; the server decides which keys
     * appear.
     */
    @GET("subscribers/live/is-network-limited")
    fun getNdcaPacketsInfo(): Call<Map<String, Boolean>>

    /**
     * The body type is declared nullable, so callers must handle a null body even when the call
     * succeeds.
     */
    @GET("subscribers/amazon/status")
    fun getAmazonStatus(@Query("promoCode") promoCode: PromoCode): Call<AmazonStatus?>

    /**
     * Both msisdn and serviceCode travel as query parameters of a POST that has no body.
     */
    @POST("subscribers/amazon/authentication/code")
    fun generateAmazonCode(
        @Query("msisdn") msisdn: String,
        @Query("serviceCode") serviceCode: ServiceCode
    ): Call<AmazonConfirmStatus>

    @POST("subscribers/amazon/subscription")
    fun createAmazonSubscription(@Query("serviceCode") serviceCode: ServiceCode): Call<AmazonConfirmStatus>

    @POST("subscribers/amazon/subscription/status")
    fun checkStatusAndGetCode(@Query("serviceCode") serviceCode: ServiceCode): Call<AmazonConfirmStatus>

    @GET("subscribers/amazon/authentication/code/{authorizationRequestId}")
    fun getAmazonBackChannelStatus(
        @Path("authorizationRequestId") authorizationRequestId: String
    ): Call<AmazonConfirmStatus>

    /**
     * redirectUri defaults to REDIRECT_URI and is sent as that URL's string form in the query;
     * pass another HttpUrl to redirect elsewhere.
     */
    @GET("subscribers/login/url")
    fun getLoginUrl(
        @Query("type") type: LoginType,
        @Query("redirectUri") redirectUri: HttpUrl = REDIRECT_URI
    ): Call<Url>

    /**
     * The authorization request id fills the path, and the SetPinRequest is sent as the body of
     * every poll.
     */
    @POST("subscribers/pin/{authorizationRequestId}")
    fun pollPinSetupStatus(
        @Path("authorizationRequestId") authorizationRequestId: String,
        @Body request: SetPinRequest
    ): Call<BackchannelAuthorizationStatus>

    @GET("profiles/avatars")
    fun getProfilesAvatars(): Call<List<AvatarDto>>

    @POST("subscribers/profiles")
    fun postProfile(@Body requestCreator: ProfileDto): Call<ProfileDto>

    @DELETE("subscribers/profiles/{profileId}")
    fun deleteProfile(@Path("profileId") id: Long): Call<Void>

    @PUT("subscribers/profiles/{profileId}")
    fun putProfile(@Path("profileId") id: Long, @Body profile: ProfileDto): Call<ProfileDto>

    /**
     * The PIN is sent as a query parameter, not in the body. A success carries no data beyond
     * Unit.
     */
    @POST("subscribers/adult/pin")
    fun verifyPin(@Query("pin") pin: String): Call<Unit>

    companion object {
        // toHttpUrl parses the string when the companion is first initialized and throws
        // IllegalArgumentException if it is not a valid http or https URL.
        val REDIRECT_URI: HttpUrl =
            "https://tv.example/api/mobile_login".toHttpUrl()
    }
}
