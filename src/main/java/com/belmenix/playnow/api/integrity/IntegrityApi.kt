/*
 * Runs a device integrity check as a chain of calls: a backend auth token request, a unique token
 * fetch, a Play Integrity token request that uses the unique token as its nonce, and a post of the
 * Play token back to the backend for a decision. Each stage starts the next only on success. The
 * two ClockListener stores keep the last check time and the last decision, and shouldVerify reads
 * them to skip checks within a day, or within an hour of an error. The pending flag stops
 * overlapping checks while the chain is running.
 */
package com.belmenix.playnow.api.integrity

import android.content.Context
import android.util.Log
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.belmenix.common.log.LevelLogger.LogLevel
import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest
import com.belmenix.playnow.api.integrity.dto.AuthTokenResponse
import com.belmenix.playnow.api.integrity.dto.UniqueToken
import app.cookies.LoggingInterceptor
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import logging.NetworkLogger
import logging.TaggedLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.threeten.bp.Instant
import retrofit2.Retrofit
import storage.ClockListener
import app.threading.NamedThreadFactory2

/**
 * Implements IntegrityChecker. The first two stages run on the caller's thread, and the last stage
 * runs on the executor thread after Play answers.
 */
class IntegrityApi(
    applicationContext: Context,
    private val baseUrl: String,
    private val cloudProjectId: Long,
    private val packageName: String,
    private val lastTimeCheckedStorage: ClockListener<Instant>,
    private val lastTimeDecisionStorage: ClockListener<String>,
    private val onUnexpectedExceptionListener: ((Throwable) -> Unit)? = null,
    private val environment: IntegrityEnv
) : IntegrityChecker {

    /** The form the Koin checker builds: the last check time and the last decision as preference values. */
    @Suppress("UNCHECKED_CAST")
    constructor(
        context: Context,
        apiUrl: String,
        googleCloudProjectNumber: Long,
        packageName: String,
        pendingRequestsString: ClockListener<*>,
        deviceSafeString: ClockListener<*>,
        env: IntegrityEnv,
    ) : this(
        context, apiUrl, googleCloudProjectNumber, packageName,
        pendingRequestsString as ClockListener<Instant>, deviceSafeString as ClockListener<String>, null, env
    )

    /** Runs the check, as [checkIntegrity] does. */
    fun requestAuthToken(playAuthToken: String, authRequest: AuthTokenRequest) = checkIntegrity(playAuthToken, authRequest)

    companion object {
        private const val TAG = "n7.IntegrityApi"

        /** The integrity token answer, handled as requestIntegrityToken's listener does. */
        @JvmStatic
        fun onIntegrityTokenComplete(api: IntegrityApi?, task: com.google.android.gms.tasks.Task<*>?) {
            // Applies the same logic as the listener in requestIntegrityToken. On success it
            // forwards the token, on failure it clears pending, and any task exception records the
            // error time.
            Log.d(TAG, "Verifying...")
            if (task!!.isSuccessful) {
                (task.result as com.google.android.play.core.integrity.IntegrityTokenResponse?)
                    ?.let { api!!.sendIntegrityTokenResponse(it.token()) }
            } else {
                api!!.pending = false
            }
            task.exception?.let {
                Log.e(TAG, "Verification failed: $it")
                api!!.errorTimestamp = Instant.now()
            }
        }

        private const val verifiedTag = "verified"
        private const val verificationFailedTag = "verification_failed"

        // With a check saved at time T, shouldVerify returns true again only once the current time
        // is after T plus 24 hours.
        private const val minVerificationTime = 86400L // 24 hours in seconds (24 * 60 * 60)

        // For one hour after an error, checks are skipped. During that hour, if the last saved
        // check is under six hours old, the stored decision is overwritten as failed.
        private const val afterErrorVerificationTime = 3600L // 1 hour in seconds (1 * 60 * 60)
        private const val afterErrorDecisionLifeTime = 21600L // 6 hours in seconds (6 * 60 * 60)

        /** The settings of [json]. */
        @JvmStatic
        fun configureJson(builder: kotlinx.serialization.json.JsonBuilder) {
            // Uses the same settings as the json field below.
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
        }
    }

    /**
     * Unknown keys in backend replies are ignored, so new server fields do not break decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
    private val jsonConverterFactory = "application/json".toMediaType()
        .let { contentType -> json.asConverterFactory(contentType) }

    /**
     * At first this holds the Play auth token with an empty second field. It is then replaced by
     * the backend's reply. The header interceptor reads its accessToken on each request.
     */
    private var authToken: AuthTokenResponse? = null
    /**
     * Set true from a stored verified decision or a verified reply. It is set false only in the
     * post-error branch of shouldVerify.
     */
    override var deviceIsSafe = false
        private set

    private val integrityManager = IntegrityManagerFactory.create(applicationContext)
    private var okClient: OkHttpClient? = null
    private var retrofitIntegrityApi: RetrofitIntegrityApi? = null

    private var pending = false
    /**
     * The Play task listener runs on this single thread, so the blocking decision request in
     * sendIntegrityTokenResponse stays off the caller's thread.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory2("Integrity core checker"))

    /**
     * Kept only in memory, so the one-hour error window does not survive a new instance.
     */
    private var errorTimestamp: Instant? = null

    override val isPending: Boolean get() = pending

    val logger = NetworkLogger()

    private fun setupRetrofit() {
        val taggedLogger = TaggedLogger(logger, TAG)
        val level = LogLevel.VERBOSE
        // Application interceptors run in the order they are added. The two logging interceptors
        // therefore see each request before the Authorization header is added.
        okClient = OkHttpClient.Builder()
            .addInterceptor(LoggingInterceptor { message -> taggedLogger.log(level, message) })
            .addInterceptor(LoggingInterceptor(logger))
            .addInterceptor { chain ->
                val authenticated = chain.request().newBuilder()
                    .header("Authorization", "Bearer ${authToken?.accessToken}")
                    .build()
                chain.proceed(authenticated)
            }
            .build()

        retrofitIntegrityApi = Retrofit.Builder()
            .apply {
                client(okClient!!)
                baseUrl(baseUrl)
                addConverterFactory(jsonConverterFactory)
            }.build()
            .let { retrofit ->
                RetrofitIntegrityApi(retrofit)
            }
    }

    private fun shouldVerify() : Boolean  {
        val lastCheckTime = lastTimeCheckedStorage.getData()
        val lastDecision = lastTimeDecisionStorage.getData()

        // If the last check was 25 hours ago, this is true. If it was 23 hours ago, this is false.
        // If no check was ever saved, this is true.
        val shouldVerify = lastCheckTime == null ||
                lastCheckTime.plusSeconds(minVerificationTime).isBefore(Instant.now())

        // Restores the safe flag from storage, so a skipped check still reports a device that was
        // verified before.
        if (lastDecision == verifiedTag) {
            deviceIsSafe = true
        }

        // Within an hour of an error this always returns false. Once that hour has passed, the
        // error is forgotten and the 24-hour rule decides. For example, with an error 30 minutes
        // ago and a check 2 hours ago, the device is marked unsafe and no check runs.
        errorTimestamp?.let { errorTs ->
            errorTs.plusSeconds(afterErrorVerificationTime)?.let {
                if (it > Instant.now()) {
                    if (lastCheckTime?.plusSeconds(afterErrorDecisionLifeTime)
                            ?.let { it > Instant.now() } == true) {
                        deviceIsSafe = false
                        lastTimeDecisionStorage.saveData(verificationFailedTag)
                        return false
                    }
                    return false
                }
            }
            errorTimestamp = null
        }
        return shouldVerify
    }

    override fun checkIntegrity(playAuthToken: String, authRequest: AuthTokenRequest) {
        // An empty url or a zero project id disables checking, and pending is left untouched.
        if (baseUrl.isEmpty() || cloudProjectId == 0L) {
            Log.d(TAG, "Missing api url or cloud project id")
            return
        }
        if (pending) {
            Log.d(TAG, "Integrity check is in progress already")
            return
        }
        Log.d(TAG, "Checking integrity. Environment = ${environment.value}")
        // Set before shouldVerify runs, and reset in the skip branch, so only a started chain
        // keeps it true.
        pending = true
        if (shouldVerify()) {
            // The Play auth token is the bearer for the first backend call.
            authToken = AuthTokenResponse(playAuthToken, "")
            setupRetrofit()
            requestAuthToken(authRequest)
        }
        else {
            // The message tells a recent-error skip apart from a recent successful check.
            Log.d(TAG, if (errorTimestamp == null) "Integrity already checked" else "Integrity checking skipped" )
            pending = false
        }
    }

    //api interactions
    private fun requestAuthToken(request: AuthTokenRequest) {
        Log.d(TAG, "Request auth token. Platform = ${request.platform}, DeviceUid = ${request.apiDeviceUid}, DeviceInfo = ${request.apiDeviceInfo}")
        try {
            // execute() is synchronous, so checkIntegrity blocks its caller through the auth and
            // unique token calls.
            val response = retrofitIntegrityApi?.integrity?.authToken(environment.value, request)?.execute()
            response?.let {
                if (it.isSuccessful) {
                    // From here on, later requests carry the backend-issued token in their header.
                    authToken = it.body()
                    Log.d(TAG, "Getting auth token was successful")
                    setupRetrofit()
                    requestUniqueToken()
                } else {
                    try {
                        // Reading the error body can throw, so the fallback logs the response
                        // object instead.
                        Log.e(TAG, "Failed to get auth token = ${it.errorBody()?.string()}")
                    } catch (ex: Exception) {
                        //the response count be empty
                        Log.e(TAG, "Failed to get auth token. Response = $it")
                    }
                    pending = false
                    errorTimestamp = Instant.now()
                }
            }
        } catch (t: Throwable) {
            // Thrown exceptions clear pending but leave errorTimestamp unset. The next
            // checkIntegrity can therefore retry at once.
            pending = false
            Log.e(TAG, "Error requesting AuthToken", t)
            onUnexpectedExceptionListener?.invoke(t)
        }
    }

    private fun requestUniqueToken() {
        Log.d(TAG, "Request unique token")
        try {
            val response = retrofitIntegrityApi?.integrity?.getUniqueToken()?.execute()
            response?.let {
                if (it.isSuccessful) {
                    Log.d(TAG, "Getting unique token was successful")
                    // A null body passes a null nonce to the Play request.
                    requestIntegrityToken(it.body()?.tokenValue)
                } else {
                    try {
                        Log.e(TAG, "Failed to get unique token = ${it.errorBody()?.string()}")
                    } catch (ex: Exception) {
                        //the response count be empty
                        Log.e(TAG, "Failed to get unique token. Response = $it")
                    }
                    pending = false
                    errorTimestamp = Instant.now()
                }
            }
        } catch (t: Throwable) {
            pending = false
            Log.e(TAG, "Error requesting UniqueToken", t)
            onUnexpectedExceptionListener?.invoke(t)
        }
    }

    //integrity interactions
    @SuppressWarnings("all") //nonce should be base64 encoded
    private fun requestIntegrityToken(uniqueToken: String?) {
        Log.d(TAG, "Request integrity token")
        // The backend-issued unique token becomes the nonce, so the backend can match the returned
        // Play token to its own request.
        val requestBuilder = IntegrityTokenRequest.builder()
            .setNonce(uniqueToken)
            .setCloudProjectNumber(cloudProjectId)
            .build()
        val integrityRequest = integrityManager.requestIntegrityToken(requestBuilder)
        // The Play request is asynchronous. This method returns at once, and pending stays true
        // until the listener finishes.
        integrityRequest.addOnCompleteListener(executor) { task ->
            Log.d(TAG, "Verifying...")
            if (task.isSuccessful) {
                val integrityToken = task.result
                integrityToken?.let { sendIntegrityTokenResponse(it.token()) }
            } else {
                pending = false
            }
            // A failed task both clears pending above and records the error time here.
            task.exception?.let {
                Log.e(TAG, "Verification failed: $it")
                errorTimestamp = Instant.now()
            }
        }
    }

    private fun sendIntegrityTokenResponse(uniqueToken: String){
        Log.d(TAG, "Send integrity token response")
        // Runs on the executor thread and blocks it until the backend replies.
        val decisionResponse = try {
            retrofitIntegrityApi?.integrity?.verifyNonceField(packageName, UniqueToken(uniqueToken))?.execute()
        } catch (t: Throwable) {
            pending = false
            Log.e(TAG, "Error sending integrity token response", t)
            onUnexpectedExceptionListener?.invoke(t)
            return
        }
        decisionResponse?.let {
            if (it.isSuccessful) {
                Log.d(TAG, "Verification was successful, decision == ${it.body()?.decision}")
                // Any decision other than verified leaves deviceIsSafe as it was.
                if (it.body()?.decision == verifiedTag) {
                    deviceIsSafe = true
                }
                lastTimeDecisionStorage.saveData(it.body()?.decision)
                // The check time is saved only on a successful reply, and it drives the 24-hour
                // rule.
                lastTimeCheckedStorage.saveData(Instant.now())
            } else {
                try {
                    Log.e(TAG, "Verification failed = ${it.errorBody()?.string()}")
                } catch (ex: Exception) {
                    //the response count be empty
                    Log.e(TAG, "Verification failed. Response = $it")
                }
                // A rejected request keeps the previously stored decision but starts the one-hour
                // error window.
                errorTimestamp = Instant.now()
            }
            pending = false
        }
    }
}
