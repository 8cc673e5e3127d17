package com.belmenix.playnow.api

import com.belmenix.playnow.api.pin.SetPinPollingCall
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v1.PlayNowApiV1
import com.belmenix.playnow.api.v1.PlayNowAuthenticatingInterceptor
import com.belmenix.playnow.api.v1.PlayNowAuthenticator
import com.belmenix.playnow.api.v1.RetrofitPlayNowApiV1
import com.belmenix.playnow.api.v2.PlayNowApiV2
import com.belmenix.playnow.api.v2.RetrofitPlayNowApiV2
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LoginType
import com.belmenix.playnow.api.v2.common.dto.Url
import com.belmenix.playnow.api.v2.maintenance.MaintenanceInterceptor
import com.belmenix.playnow.api.v2.roaming.RoamingHeaderInterceptor
import com.belmenix.playnow.api.v2.roaming.dto.RoamingInfo
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.CommonLoginResult
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.api.v2.subscriber.request.LoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.auth.BackchannelLoginPollingCall
import com.belmenix.playnow.api.auth.InitialCallManager
import app.device.Device
import app.device.DeviceInfoProvider
import app.device.OperatingSystem
import com.belmenix.playnow.dependency.ApiConfig
import com.belmenix.playnow.model.repository.RoamingInfoDataSource
import app.clock.ClockListener
import app.datasource2.CorrelationDataSource
import app.datasource2.MccMncMessageDataSource
import app.datasource2.PlayNowApiFunction
import app.datasource2.RoamingAutoRefresher
import app.playnetwork.PlayNetworkController
import com.belmenix.common.util.concurrent.runOnMainThread
import org.threeten.bp.Instant
import kotlinx.serialization.json.Json
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Credentials
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.util.UUID
import java.util.concurrent.Executors
import com.belmenix.playnow.api.purchase.PurchaseProductPollingCall
import com.belmenix.playnow.api.v2.common.dto.Payment
import com.belmenix.playnow.api.v2.payment.dto.CreatePaymentRequest
import java.util.concurrent.TimeUnit

/**
 * Facade of the backend: builds the Retrofit controllers on the base URL of [apiConfig], and holds
 * the login, subscriber and maintenance state that the screens observe.
 *
 * Every request goes through one OkHttp client that adds the token (API-Authentication), detects
 * maintenance redirects, adds the roaming header, keeps cookies in [cookieJar] and, for configs
 * with basic-auth credentials, sends those. While a subscriber is logged in, its HTTP session is
 * prolonged by [HttpSession].
 */
class PlayNowApi @JvmOverloads constructor(
    val apiConfig: ApiConfig,
    private val json: Json = Json { ignoreUnknownKeys = true },
    converterFactories: List<Converter.Factory> = emptyList(),
    val cookieJar: CookieJar = CookieJar.NO_COOKIES,
    interceptors: List<Interceptor> = emptyList(),
    clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder(),
    /** Platform name sent with integrity and login requests. */
    val platform: String = "ANDROID",
    /** Device description sent with integrity requests. */
    val deviceInfoFromProvider: String = "",
    /** Device id sent with integrity requests. */
    val deviceId: String = "",
) {
    private val authenticatingInterceptor = PlayNowAuthenticatingInterceptor(json)
    private val authenticator = PlayNowAuthenticator()
    private val maintenanceInterceptor = MaintenanceInterceptor(MAINTENANCE_URL_FRAGMENT)
    private val roamingHeaderInterceptor = RoamingHeaderInterceptor()

    val okHttpClient: OkHttpClient = clientBuilder
        .cookieJar(cookieJar)
        .addInterceptor(authenticatingInterceptor)
        .addInterceptor(roamingHeaderInterceptor)
        // The profile in use goes with each request.
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().apply { currentSubscriber?.activeProfileId?.let { header("API-ProfileId", it.toString()) } }.build()) }
        .apply { interceptors.forEach { addInterceptor(it) } }
        .apply {
            apiConfig.basicAuthCredentials?.let { credentials ->
                addNetworkInterceptor(BasicAuthInterceptor(credentials))
            }
        }
        .addNetworkInterceptor(maintenanceInterceptor)
        .authenticator(authenticator)
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(apiConfig.baseUrl)
        .client(okHttpClient)
        .apply { converterFactories.forEach { addConverterFactory(it) } }
        // The DTOs are kotlinx-serialization classes: bodies are read and written as JSON by [json].
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    /** Set where the app builds this facade (androidModule): makes the v2 calls while set. */
    var initialCallManager: InitialCallManager? = null

    // The v2 calls are made by the initial-call manager's factory once it is set, else by the client.
    val apiV2: PlayNowApiV2 = RetrofitPlayNowApiV2(retrofit.newBuilder()
        .callFactory { (initialCallManager?.callFactory ?: okHttpClient).newCall(it) }.build())

    val apiV1: PlayNowApiV1 = RetrofitPlayNowApiV1(retrofit)

    private val subscriberController: SubscriberController get() = apiV2.subscriber

    private val httpSession = HttpSession(subscriberController)

    private val mainHandler = Handler(Looper.getMainLooper())

    // region state observed by the screens
    private val mutableLoggedIn = MutableLiveData(false)
    private val mutableMaintenance = MutableLiveData(false)
    private val mutableSubscriber = MutableLiveData<Subscriber?>(null)
    private val mutableSubscriberContext = MutableLiveData<SubscriberContext?>(null)

    /** The logged-in subscriber, null while logged out. */
    val subscriber: LiveData<Subscriber?> get() = mutableSubscriber

    /** The subscriber known right now, without observing. */
    var currentSubscriber: Subscriber?
        get() = mutableSubscriber.value
        set(value) {
            setOnMainThread(mutableSubscriber, value)
            onSubscriberChanged(this, value)
        }

    val subscriberContext: LiveData<SubscriberContext?> get() = mutableSubscriberContext

    val isLoggedIn: LiveData<Boolean> get() = mutableLoggedIn

    /** True while the backend redirects requests to its maintenance page. */
    val isMaintenance: LiveData<Boolean> get() = mutableMaintenance

    /** Emits each time the content seen by the subscriber may have changed (login, logout). */
    val contentUpdate = ContentUpdate()

    /** Which network provider the device is on; refreshed on demand. */
    val ispInfoDataSource = IspInfoDataSource()
    val ispInfoRefresher: IspInfoDataSource get() = ispInfoDataSource
    val ispTypeDataSource: IspInfoDataSource get() = ispInfoDataSource

    fun getMinRefreshIspTypeDs(): IspInfoDataSource = ispInfoDataSource

    /** Keeps the roaming information up to date while playing; set where roaming is known. */
    var roamingInfoAutoRefresh: RoamingInfoDataSource.AutoRefresh? = null

    /** Refreshes the roaming information while a player screen is on; [initRoamingDataSource] builds it. */
    internal var roamingAutoRefresh: RoamingAutoRefresher? = null

    /** The token sent with every request, null while logged out. */
    var token: String? = null
        set(value) {
            field = value
            authenticatingInterceptor.token = value
            authenticator.token = value
            setOnMainThread(mutableLoggedIn, value != null)
        }
    // endregion

    init {
        maintenanceInterceptor.onMaintenanceListener = { onBooleanChanged(this, it) }
        // A 403 with an expired or missing authentication drops the login.
        authenticatingInterceptor.onAuthFailedListener = { logout() }
        authenticator.onAuthFailedListener = { if (token != null) logout() }
    }

    /**
     * Builds the roaming sources once (the player screen calls it): the play network's correlation, the
     * mcc/mnc message `roaming` gives for it, and the roaming information of both, whose message
     * [roamingHeaderInterceptor] sends; [roamingAutoRefresh] refreshes it. [lastChecked] is the player's
     * last-checked time, used where it is an app.clock.ClockListener of an Instant.
     */
    fun initRoamingDataSource(lastChecked: Any?) {
        if (roamingAutoRefresh != null) return
        val correlation = CorrelationDataSource(retrofit.create(PlayNetworkController::class.java))
        val roamingInfo = app.datasource2.RoamingInfoDataSource(json, correlation) { MccMncMessageDataSource(apiV2.roaming, it) }
        runOnMainThread {
            correlation.data.observeForever { PlayNowApiFunction(this, 4)(it) }
            roamingInfo.info.observeForever { PlayNowApiFunction(this, 7)(it) }
        }
        roamingAutoRefresh = RoamingAutoRefresher(roamingInfo, Executors.newSingleThreadScheduledExecutor(),
            lastChecked as? ClockListener<Instant, *>)
    }

    @JvmName("isLoggedInLiveData")
    fun isLoggedIn(): LiveData<Boolean> = isLoggedIn

    fun loggedInLiveData(): LiveData<Boolean> = isLoggedIn

    fun subscriberLiveData(): LiveData<Subscriber?> = subscriber

    @JvmName("getSubscriberLiveData")
    fun getSubscriber(): LiveData<Subscriber?> = subscriber

    fun subscriberContextLiveData(): LiveData<SubscriberContext?> = subscriberContext

    @JvmName("getSubscriberContextLiveData")
    fun getSubscriberContext(): LiveData<SubscriberContext?> = subscriberContext

    // region login
    /** Logs in with an OAuth [code]; the subscriber is fetched before [callback] gets the result. */
    fun login(code: String, callback: (Result<Subscriber>) -> Unit) {
        subscriberController.login(
            LoginRequest(
                code, SubscriberController.REDIRECT_URI, deviceId, Build.BRAND, Build.MANUFACTURER,
                "Android", Build.VERSION.RELEASE
            )
        ).enqueue(resultCallback { onLoginResult(callback, this, it) })
    }

    /**
     * Logs in without asking the user: the login page of the mobile network (WAP) redirects at
     * once to the redirect URI with an OAuth code when the network identifies the subscriber.
     */
    fun autoLogin(callback: (Result<Subscriber>) -> Unit) {
        subscriberController.getLoginUrl(LoginType.WAP)
            .enqueue(resultCallback { onAutoLoginRedirect(callback, this, it) })
    }

    /** This device as the login requests describe it. */
    private val deviceInfoProvider = object : DeviceInfoProvider {
        override val deviceInfo = Device(Build.BRAND, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, deviceId, null)
        override val osInfo = OperatingSystem(version = Build.VERSION.RELEASE)
    }

    private val backchannelLoginCall by lazy {
        BackchannelLoginPollingCall(subscriberController, deviceInfoProvider, pollingExecutor)
    }

    /**
     * Sends a backchannel login for [msisdn] and polls it until the subscriber accepts it, then
     * logs in with its token; [callback] gets the subscriber or the failure.
     */
    @Suppress("UNCHECKED_CAST")
    fun backchannelLogin(msisdn: String, callback: (Result<*>) -> Unit) {
        val request = BackchannelLoginRequest(msisdn, deviceInfoProvider.deviceInfo, deviceInfoProvider.osInfo)
        backchannelLoginCall.call(request, BackchannelLoginType.LOGIN) { result ->
            val token = (result as Result<BackchannelLoginResult>).getOrNull()?.token
            if (token == null) {
                val error = result.exceptionOrNull() ?: IllegalStateException("Backchannel login gave no token")
                deliverResult(callback, this, Result.failure<Subscriber>(error))
            } else {
                this.token = token
                fetchSubscriber { onAutoLoginResult(callback as (Result<Subscriber>) -> Unit, this, it) }
            }
        }
    }

    /** Applies the result of any login call: keeps the token and fetches the subscriber. */
    fun onLoggedIn(result: CommonLoginResult, callback: (Result<Subscriber>) -> Unit) {
        token = result.token
        fetchSubscriber { onAutoLoginResult(callback, this, it) }
    }

    /** Forgets the session; [callback] runs once the subscriber is cleared. */
    fun logout(callback: () -> Unit = {}) {
        token = null
        currentSubscriber = null
        setOnMainThread(mutableSubscriberContext, null)
        callback()
    }

    /** Creates the payment and polls its status until it settles; the returned call can be cancelled. */
    fun purchaseProductBackchannel(
        request: CreatePaymentRequest,
        callback: (Result<Payment.Status>) -> Unit,
    ): PurchaseProductPollingCall =
        PurchaseProductPollingCall(apiV2.payments, pollingExecutor).also { it.call(request, callback) }

    private val pollingExecutor by lazy { Executors.newSingleThreadScheduledExecutor() }
    // endregion

    // region subscriber
    /** The subscriber fetches sent: the answer to one that a later fetch followed keeps the subscriber (it may come last, without what the later one saw). */
    private val subscriberFetches = java.util.concurrent.atomic.AtomicInteger()

    fun fetchSubscriber(callback: (Result<Subscriber>) -> Unit) {
        val fetch = subscriberFetches.incrementAndGet()
        subscriberController.getSubscriber()
            .enqueue(resultCallback { if (fetch == subscriberFetches.get()) onRefreshSubscriberResult(callback, this, it) else callback(it) })
    }

    /** Fetches the subscriber; [callback] gets the error, or null on success. */
    fun refreshSubscriber(callback: (Throwable?) -> Unit) {
        fetchSubscriber { callback(it.exceptionOrNull()) }
    }

    fun fetchSubscriberContext(callback: (Result<SubscriberContext>) -> Unit) {
        subscriberController.getSubscriberContext()
            .enqueue(resultCallback { onRefreshSubscriberContextResult(callback, this, it) })
    }

    fun refreshSubscriberContext(callback: (Throwable?) -> Unit) {
        fetchSubscriberContext { callback(it.exceptionOrNull()) }
    }
    // endregion

    /** URL of the DRM licence of [productId], as the player requests it. */
    fun getV2DrmUrl(drmType: Any, productId: Long, type: Any?, videoSessionId: String?, is4K: Boolean = false): HttpUrl =
        apiConfig.baseUrl.newBuilder()
            .addPathSegments("products/drm")
            .addPathSegment(drmType.toString())
            .addPathSegment(productId.toString())
            .apply {
                if (type != null) addQueryParameter("type", type.toString())
                if (videoSessionId != null) addQueryParameter("videoSessionId", videoSessionId)
            }
            .addQueryParameter("is4K", is4K.toString())
            .build()

    /** Cancels every request that is queued or running. */
    fun cancelPendingRequests() {
        okHttpClient.dispatcher.cancelAll()
    }

    private fun <T> setOnMainThread(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value
        else liveData.postValue(value)
    }

    private fun <T> resultCallback(callback: (Result<T>) -> Unit): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            callback(
                if (response.isSuccessful && body != null) Result.success(body)
                else Result.failure(ApiException(response.code(), response.message()))
            )
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            callback(Result.failure(t))
        }
    }

    /** A backend answer that is not a success. */
    class ApiException(val code: Int, message: String?) : Exception("HTTP $code $message")

    /** Emits a new stamp on every change of what the subscriber can see. */
    class ContentUpdate {
        private val updates = MutableLiveData<Long>()

        fun liveData(): LiveData<Long> = updates

        fun notifyChanged() {
            updates.postValue(System.currentTimeMillis())
        }
    }

    /** Network provider of the device (the operator's own network or another). */
    inner class IspInfoDataSource {
        private val mutableIspType = MutableLiveData<IspType?>()
        private val executor = Executors.newSingleThreadScheduledExecutor()

        val ispType: LiveData<IspType?> get() = mutableIspType
        val liveData: LiveData<IspType?> get() = mutableIspType

        fun refresh() {
            subscriberController.getNetworkProvider().enqueue(resultCallback { result ->
                result.onSuccess { mutableIspType.postValue(it) }
                    .onFailure { Log.w(TAG, "Could not read the network provider: $it") }
            })
        }

        /** Refreshes after a short delay, so a burst of requests leads to one call. */
        fun scheduleRefresh() {
            executor.schedule({ refresh() }, ISP_REFRESH_DELAY_SECONDS, TimeUnit.SECONDS)
        }
    }

    private class BasicAuthInterceptor(private val credentials: ApiConfig.BasicAuthCredentials) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request: Request = chain.request()
            if (request.header("Authorization") != null) return chain.proceed(request)
            return chain.proceed(
                request.newBuilder()
                    .header("Authorization", Credentials.basic(credentials.user, credentials.pass))
                    .build()
            )
        }
    }

    companion object {
        private const val TAG = "n7.PlayNowApi"
        private const val MAINTENANCE_URL_FRAGMENT = "subscribers/"
        private const val ISP_REFRESH_DELAY_SECONDS = 2L

        @JvmStatic
        fun generateRequestId(): String = UUID.randomUUID().toString()

        /** The JSON settings of the API: fields the app does not know are skipped. */
        @JvmStatic
        fun applyJsonConfig(builder: kotlinx.serialization.json.JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }

        @JvmStatic
        fun extractOAuthUrl(url: Url): HttpUrl = url.url

        @JvmStatic
        fun noopBooleanCallback(value: Boolean?): Any? = Unit

        // region state changes (see PlayNowApiFunction)
        /** The maintenance state reported by MaintenanceInterceptor. */
        @JvmStatic
        fun onBooleanChanged(api: PlayNowApi, maintenance: Boolean?): Any? {
            if (api.mutableMaintenance.value != (maintenance == true)) {
                api.setOnMainThread(api.mutableMaintenance, maintenance == true)
            }
            return Unit
        }

        @JvmStatic
        fun onSubscriberChanged(api: PlayNowApi, subscriber: Subscriber?): Any? {
            // The HTTP session lives as long as a subscriber is logged in.
            if (subscriber != null) api.httpSession.startSession() else api.httpSession.stopSession()
            api.contentUpdate.notifyChanged()
            return Unit
        }

        @JvmStatic
        fun onRoamingInfoChanged(api: PlayNowApi, roamingInfo: RoamingInfo?): Any? {
            api.roamingHeaderInterceptor.mccMncMessage = roamingInfo?.encoded
            return Unit
        }

        @JvmStatic
        fun onFlagChanged(api: PlayNowApi, flag: Boolean): Any? {
            if (flag) api.ispInfoDataSource.scheduleRefresh()
            return Unit
        }

        @JvmStatic
        fun onNetworkCorrelationChanged(api: PlayNowApi, correlation: Any?): Any? {
            // A changed network may change the provider.
            api.ispInfoDataSource.scheduleRefresh()
            return Unit
        }

        @JvmStatic
        fun onNetworkConnectionChanged(api: PlayNowApi, connection: Any?): Any? {
            if (connection != null) api.ispInfoDataSource.scheduleRefresh()
            return Unit
        }

        @JvmStatic
        fun onHttpUpdate(api: PlayNowApi, update: Any?): Any? {
            api.contentUpdate.notifyChanged()
            return Unit
        }
        // endregion

        // region results (see PlayNowApiCallback)
        /** The subscriber's answer when a PIN is set: the PIN setup runs for the subscriber's msisdn. */
        @JvmStatic
        fun onSubscriberForSetPin(callback: (Any?) -> Unit, call: SetPinPollingCall, subscriber: Subscriber?) {
            val msisdn = subscriber?.msisdn
            if (msisdn == null) {
                callback(Result.failure<Any?>(IllegalStateException("Msisdn is null")))
            } else {
                call.call(msisdn) { callback(it) }
            }
        }

        @JvmStatic
        fun deliverResult(callback: (Result<*>) -> Unit, api: PlayNowApi, result: Result<*>): Any? {
            api.mainHandler.post { callback(result) }
            return Unit
        }

        @JvmStatic
        fun onVerifyPinResult(callback: (Result<*>) -> Unit, api: PlayNowApi, result: Result<*>): Any? = deliverResult(callback, api, result)

        @JvmStatic
        fun onLoginResult(callback: (Result<Subscriber>) -> Unit, api: PlayNowApi, result: Result<CommonLoginResult>): Any? {
            result.onSuccess { api.onLoggedIn(it, callback) }
                .onFailure { deliverResult(callback as (Result<*>) -> Unit, api, Result.failure<Subscriber>(it)) }
            return Unit
        }

        @JvmStatic
        fun onBackchannelLoginResult(callback: (Result<Subscriber>) -> Unit, api: PlayNowApi, result: Result<CommonLoginResult>): Any? =
            onLoginResult(callback, api, result)

        /**
         * Follows the login URL without letting OkHttp follow redirects: the redirect to the
         * redirect URI carries the OAuth code, which is exchanged for a login.
         */
        @JvmStatic
        fun onAutoLoginRedirect(callback: (Result<Subscriber>) -> Unit, api: PlayNowApi, result: Result<Url>): Any? {
            val url = result.getOrElse {
                deliverResult(callback as (Result<*>) -> Unit, api, Result.failure<Subscriber>(it))
                return Unit
            }
            val client = api.okHttpClient.newBuilder().followRedirects(false).followSslRedirects(false).build()
            client.newCall(Request.Builder().url(extractOAuthUrl(url)).build()).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {
                    deliverResult(callback as (Result<*>) -> Unit, api, Result.failure<Subscriber>(e))
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    val code = response.use { it.header("Location") }
                        ?.let { api.apiConfig.baseUrl.resolve(it) }
                        ?.queryParameter("code")
                    if (code == null) {
                        deliverResult(callback as (Result<*>) -> Unit, api,
                            Result.failure<Subscriber>(IllegalStateException("Auto login not possible on this network")))
                    } else {
                        api.login(code, callback)
                    }
                }
            })
            return Unit
        }

        @JvmStatic
        fun onAutoLoginResult(callback: (Result<Subscriber>) -> Unit, api: PlayNowApi, result: Result<Subscriber>): Any? {
            if (result.isFailure) api.logout()
            return deliverResult(callback as (Result<*>) -> Unit, api, result)
        }

        @JvmStatic
        fun onRefreshSubscriberResult(callback: (Result<Subscriber>) -> Unit, api: PlayNowApi, result: Result<Subscriber>): Any? {
            result.onSuccess { api.currentSubscriber = it }
            callback(result)
            return Unit
        }

        @JvmStatic
        fun onRefreshSubscriberContextResult(
            callback: (Result<SubscriberContext>) -> Unit,
            api: PlayNowApi,
            result: Result<SubscriberContext>
        ): Any? {
            result.onSuccess { api.setOnMainThread(api.mutableSubscriberContext, it) }
            callback(result)
            return Unit
        }
        // endregion
    }
}
