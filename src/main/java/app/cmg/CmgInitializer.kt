/*
 * Sets up the Firebase app that the CMG messaging client uses, and schedules or cancels the MSISDN
 * discovery work. initialize runs once. It registers the CMG Firebase options under the default
 * name when no default app exists yet, and otherwise under the named instance. After a completed
 * setup it stores false under CMG.USE_DEFAULT_FIREBASE, so FcmTokenFetcher tries the named
 * instance first. setDiscoveryEnabled ends by asking CmgProxy to schedule device registration,
 * whatever happened with discovery.
 */
package app.cmg

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import app.concurrency.CmgPrefs as PrefsAgent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import app.encoding.StringDecoder
import app.multi.MiscUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.common.internal.Preconditions
import com.belmenix.cmg.discovery.DiscoveryWorker
import java.util.Collections

/**
 * Cmg initializer.
 */
object CmgInitializer {

    /**
     * Set only after initFirebase returns without throwing, so a setup that throws leaves it false
     * and initialize can be called again.
     */
    @JvmField
    var initialized = false

    /**
     * Initializes. Can be executed only once!
     */
    fun initialize(context: Context) {
        // A second call fails at once, before any Firebase or preference work is repeated.
        if (initialized) {
            throw IllegalStateException("init can be called only once!")
        }
        initFirebase(context)
        // Assigned after setup rather than before, so the flag never claims a setup that threw
        // part way through.
        initialized = true
    }

    private fun initFirebase(context: Context) {
        // Kotlin string literals are interned, so any code that synchronizes on this same literal
        // shares this lock.
        synchronized("acme.cmg.FlavorSpecs") {
            val applicationId = "<FIREBASE_APP_ID>"
            // Throws with the given message when the value is empty, before any Firebase call is
            // made.
            Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.")
            // StringDecoder.decode yields bytes, which are read as UTF-8 text to form the key.
            val apiKey = String(
                StringDecoder.decode("QUl6YVN5QzhRdzZaV0hFcDRqUjlGSGZZbXZiWUk2Vm1SNWM4Uk5V"),
                Charsets.UTF_8
            )
            Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.")

            // the named instance is used when a default app already exists or cannot be created
            var useNamedInstance = false
            // getInstance() throws when no default app exists. Reaching the next line means one
            // does, so the CMG options go to the named instance and the existing default is left
            // as it is.
            try {
                FirebaseApp.getInstance()
                useNamedInstance = true
            } catch (ex: Exception) {
                // no default instance yet
            }
            // Here no default app existed at the check, so the CMG options try to become the
            // default.
            if (!useNamedInstance) {
                try {
                    val firebaseConfig = firebaseOptions(
                        applicationId,
                        apiKey,
                        null,
                        null,
                        null,
                        "<STORAGE_BUCKET>",
                        "<PROJECT_ID>"
                    )
                    // initializeApp throws IllegalStateException if an app with this name already
                    // exists, for example one created since the check above. The getInstance call
                    // that follows confirms the app can be looked up.
                    FirebaseApp.initializeApp(context, firebaseConfig, "[DEFAULT]")
                    FirebaseApp.getInstance()
                    if (MiscUtils.isDebugLogging) {
                        Log.d(
                            "acme.cmg.FlavorSpecs",
                            "CMG Firebase initialization successful (default)"
                        )
                    }
                } catch (ill: IllegalStateException) {
                    if (MiscUtils.isDebugLogging) {
                        Log.w(
                            "acme.cmg.FlavorSpecs",
                            "CMG Firebase initialization failed. Cannot create default instance."
                        )
                    }
                    // A default that cannot be created falls through to the named-instance branch
                    // below.
                    useNamedInstance = true
                }
            }
            if (useNamedInstance) {
                val firebaseConfig = firebaseOptions(
                    applicationId,
                    apiKey,
                    null,
                    null,
                    null,
                    "<STORAGE_BUCKET>",
                    "<PROJECT_ID>"
                )
                // The name here is the same text as NAMED_APP, which the lookup below and
                // FcmTokenFetcher both use.
                FirebaseApp.initializeApp(
                    context,
                    firebaseConfig,
                    "cmg-fcm"
                )
                try {
                    // Only confirms the lookup; a failure is logged in debug builds and nothing
                    // else happens.
                    FirebaseApp.getInstance(NAMED_APP)
                    if (MiscUtils.isDebugLogging) {
                        Log.d(
                            "acme.cmg.FlavorSpecs",
                            "CMG Firebase initialization successful (named)"
                        )
                    }
                } catch (ill: IllegalStateException) {
                    if (MiscUtils.isDebugLogging) {
                        Log.w(
                            "acme.cmg.FlavorSpecs",
                            "CMG Firebase initialization failed. Cannot create named instance."
                        )
                    }
                }
            }
        }

        // Opened lazily with mode 0 (MODE_PRIVATE); FcmTokenFetcher does the same, so whichever
        // runs first creates the shared instance.
        if (PrefsAgent.prefs == null) {
            PrefsAgent.prefs = context.getSharedPreferences("CMG_PREFS", 0)
        }
        val prefs = PrefsAgent.prefs
        val editor = prefs?.edit()
        if (MiscUtils.isDebugLogging) {
            Log.d("acme.cmg.PrefsAgent", "Setting use default firebase to: false")
        }
        // Written as false whichever instance was created. apply() saves asynchronously, but the
        // in-memory value is visible at once to readers of the same prefs.
        editor?.putBoolean("CMG.USE_DEFAULT_FIREBASE", false)
        editor?.apply()
    }

    /**
     * Controls discovery worker - if enabled, worker is scheduled to discovery MSISDN if
     * currently, in the device is not exists at least one valid MSISDN.
     */
    fun setDiscoveryEnabled(context: Context, enabled: Boolean) {
        if (enabled) {
            // Discovery is scheduled only while no MSISDN is stored; with at least one, nothing is
            // enqueued.
            if (PrefsAgent.getMsisdns(context).isEmpty()) {
                if (MiscUtils.isDebugLogging) {
                    Log.d(
                        "acme.cmg.DiscoveryHelper",
                        "Scheduling MSISDN discovery to be executed when mobile network is available"
                    )
                }
                val workRequestBuilder = OneTimeWorkRequest.Builder(DiscoveryWorker::class.java)
                // The work waits until a metered connection, usually mobile data, is available.
                workRequestBuilder.setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.METERED)
                        .build()
                )
                val workRequest = workRequestBuilder.build()
                // REPLACE cancels any pending or running work under this name, so repeated
                // enabling keeps a single discovery request.
                WorkManager.getInstance(context).beginUniqueWork(
                    "DISCOVERY_WORK",
                    ExistingWorkPolicy.REPLACE,
                    Collections.singletonList(workRequest)
                ).enqueue()
            } else {
                if (MiscUtils.isDebugLogging) {
                    Log.d(
                        "acme.cmg.DiscoveryHelper",
                        "Not scheduling MSISDN discovery - currently have at least one valid MSISDN"
                    )
                }
            }
        } else {
            // Disabling cancels by the same unique name, whether or not the work was ever
            // enqueued.
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork("DISCOVERY_WORK")
        }
        // Reached on all three paths, so device registration is scheduled whether discovery was
        // enabled, skipped or cancelled.
        CmgProxy.registerDevice(context)
    }

    /**
     * Must match the literal passed to initializeApp above, or the confirming lookup finds no app.
     */
    private const val NAMED_APP = "cmg-fcm"

    /** The Firebase options of the messaging client's app, in the order the library keeps them. */
    private fun firebaseOptions(
        applicationId: String,
        apiKey: String,
        databaseUrl: String?,
        gaTrackingId: String?,
        gcmSenderId: String?,
        storageBucket: String?,
        projectId: String?,
    ): FirebaseOptions = FirebaseOptions.Builder()
        .setApplicationId(applicationId)
        .setApiKey(apiKey)
        .setDatabaseUrl(databaseUrl)
        .setGaTrackingId(gaTrackingId)
        .apply { if (gcmSenderId != null) setGcmSenderId(gcmSenderId) }
        .setStorageBucket(storageBucket)
        .setProjectId(projectId)
        .build()
}
