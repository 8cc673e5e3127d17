/*
 * Registers the device on the server as a Runnable run for a scheduled job. run rejects reentry
 * through the running flag and needs a stored registration id and a subscriber identity. It builds
 * a semicolon-separated description of the identity, token and app and platform versions, encrypts
 * it and POSTs it to serverUrl plus "register-android". The outcome is mapped to a status through
 * CmgProxy: internal codes -3, -2, -1 and 4 mean local failures, and other values are the HTTP
 * status. A missing registration id leads to refreshToken, which waits up to 20 seconds for a new
 * FCM token and, if one was stored, reruns run recursively.
 */
package app.cmg2

import android.app.job.JobParameters
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.cmg.CmgProxy
import app.concurrency.CmgPrefs
import app.cmg.FcmTokenFetcher
import app.token.FcmTokenCallback
import app.multi.MiscUtils
import app.multi.RequestPayload as PostBody
import app.storage.AppUtils
import app.cert.CertificateManager
import com.belmenix.cmg.CMG
import com.belmenix.cmg.R
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The server URL is fixed at construction by the init block; context is held nullable so run can
 * release it.
 */
class RegisterTask(context: Context, var callback: JobCallback?, private val jobParams: JobParameters) : Runnable {
    private var context: Context? = context
    private val serverUrl: String?
    private val running = AtomicBoolean(false)

    private fun refreshToken(context: Context) {
        if (MiscUtils.debugLogging) {
            Log.w(TAG, "No registration id, refreshing")
        }
        CmgProxy.notifyStatusChanged(
            CMG.ACTION.REGISTER,
            CMG.STATUS.WARNING_NO_TOKEN,
            "Don't have token right now, will try to refresh token and register again."
        )
        // A one-shot wake-up signal; the callback offers "" when the token is null because
        // LinkedBlockingQueue rejects null elements.
        val sink = LinkedBlockingQueue<Any?>()
        // The fetched token is stored as the registration id; the sink wakes this task either way.
        FcmTokenFetcher.fetchFcmToken(context, FcmTokenCallback { token ->
            if (token != null) {
                CmgPrefs.getPreferences(context)?.edit()?.putString("CMG.REGISTRATION_ID", token)?.apply()
            }
            sink.offer(token ?: "")
        })
        try {
            // The polled value is ignored: success is decided by rereading the stored registration
            // id, and an interrupt is swallowed and treated like a timeout.
            sink.poll(20L, TimeUnit.SECONDS)
        } catch (ignore: InterruptedException) {
        }
        if (!TextUtils.isEmpty(CmgPrefs.getRegistrationId(context))) {
            // run sets the flag at its start, so it must be cleared first; otherwise the nested
            // run would report "already in progress" and return.
            running.set(false)
            run()
        } else {
            if (MiscUtils.debugLogging) {
                Log.e(
                    TAG,
                    "Cannot refresh FCM Token - CMG will not work without it, fatal error."
                )
            }
            CmgProxy.notifyStatusChanged(
                CMG.ACTION.REGISTER,
                CMG.STATUS.ERROR_NO_TOKEN,
                "Cannot refresh FCM Token - CMG will not work without it, fatal error."
            )
        }
    }

    override fun run() {
        // getAndSet makes the check-and-claim atomic; a rejected call neither calls startJob nor
        // clears anything.
        if (running.getAndSet(true)) {
            CmgProxy.notifyStatusChanged(
                CMG.ACTION.REGISTER,
                CMG.STATUS.INFO_STARTED,
                "Register already in progress. Ignoring second registration request"
            )
            return
        }
        CmgProxy.notifyStatusChanged(
            CMG.ACTION.REGISTER,
            CMG.STATUS.INFO_STARTED,
            "Started register on the CMG server: " + getServerType(serverUrl)
        )
        // Outcome codes: -1 no certificate (also the default), -2 no registration id, -3 network
        // error, 4 no MSISDN or IMSI; anything else is the HTTP status.
        var registered = -1 /* error */
        val context = context
        val callback = callback
        val jobParams = jobParams
        // With a null context no outcome status is reported, and run goes straight to handing the
        // job back.
        if (context != null) {
            val registrationId = CmgPrefs.getRegistrationId(context)
            val regId = if (TextUtils.isEmpty(registrationId)) {
                if (MiscUtils.debugLogging) {
                    Log.w(TAG, "No registrationId during registerOnCmgServer")
                }
                registered = -2
                null
            } else if (!AppUtils.hasSubscriberIdentity(context)) {
                if (MiscUtils.debugLogging) {
                    Log.w(TAG, "No MSISDN or IMSI.")
                }
                registered = 4
                null
            } else {
                registrationId ?: ""
            }
            if (regId != null) {
                var version = "1"
                try {
                    // A NameNotFoundException is rethrown as a RuntimeException, which leaves run
                    // before the cleanup at its end, so running stays true.
                    val info = context.packageManager.getPackageInfo(context.packageName, 0)
                    version = info.versionCode.toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    throw RuntimeException("Could not get own package info", e)
                }
                val buildNumber = (if (TextUtils.isEmpty(version)) "1" else version)
                // Drops everything from the first '-' onward, so "2.5.1-beta" becomes "2.5.1".
                val cmgVersion = Regex("-.*").replace(context.getString(R.string.cmg_version), "")
                // Stored app version, falling back to the package version code
                val prefs = CmgPrefs.getSharedPreferences(context)
                var appVersion: String? = prefs?.getString("CMG.APP_VERSION", null)
                if (TextUtils.isEmpty(appVersion)) {
                    val packageInfo: PackageInfo = try {
                        context.packageManager.getPackageInfo(context.packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        throw RuntimeException("Could not get own package info", e)
                    }
                    val versionCode = packageInfo.versionCode.toString()
                    appVersion = if (TextUtils.isEmpty(versionCode)) "1" else versionCode
                }
                // Produces
                // "<identity>;registration_id=…;application_id=…;application_version=…;platform_version=<SDK_INT>;build_number=…;cmg_version=…"
                // followed by the output of CertificateManager.generate(4).
                val reg = AppUtils.getSubscriberIdentity(context) +
                        ";registration_id=" + regId +
                        ";application_id=" + CmgPrefs.getApplicationId(context) +
                        ";application_version=" + appVersion +
                        ";platform_version=" + Build.VERSION.SDK_INT +
                        ";build_number=" + buildNumber +
                        ";cmg_version=" + cmgVersion +
                        CertificateManager.generate(4)
                val data = context.let { reg }
                if (MiscUtils.debugLogging) {
                    Log.d(TAG, "data: $data")
                }
                val certificateManager = CertificateManager()
                if (context != null) {
                    certificateManager.loadCertificate(context)
                }
                if (certificateManager.publicKey != null) {
                    if (context != null) {
                        certificateManager.initializeCertificate(context)
                    }
                    val postBody: PostBody? = AppUtils.encryptPayload(certificateManager, data)
                    try {
                        // The returned value is used directly as the outcome code for the when
                        // below.
                        registered = AppUtils.postFormForStatus(
                            serverUrl + "register-android" + AppUtils.buildIvQuery(postBody),
                            postBody?.formParams
                        )
                    } catch (e: IOException) {
                        if (MiscUtils.debugLogging) {
                            Log.w(TAG, "Network error: $e")
                        }
                        registered = -3
                    }
                } else {
                    registered = -1
                }
            }

            when (registered) {
                -3 -> CmgProxy.notifyStatusChanged(
                    CMG.ACTION.REGISTER,
                    CMG.STATUS.ERROR_IO_ERROR,
                    "Cannot connect to server."
                )
                -2 -> {
                    // Blocks this thread for up to 20 seconds; if a token arrives, the nested run
                    // does the full registration and clears callback before control returns here.
                    refreshToken(context)
                }
                -1 -> CmgProxy.notifyStatusChanged(
                    CMG.ACTION.REGISTER,
                    CMG.STATUS.ERROR_CERT_NOT_LOADED,
                    "Cannot register in CMG server - certificate not loaded error."
                )
                4 -> CmgProxy.notifyStatusChanged(
                    CMG.ACTION.REGISTER,
                    CMG.STATUS.ERROR_NO_MSISDN_OR_IMSI,
                    "Cannot register in CMG server - no MSISDN or IMSI set."
                )
                // Marks registration as done and resets the stored backoff to 2000 ms; apply
                // writes both values asynchronously.
                HttpURLConnection.HTTP_OK -> {
                    if (CmgPrefs.prefs == null) {
                        CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                    }
                    val editor = CmgPrefs.prefs?.edit()
                    editor?.putBoolean("CMG.REGISTRATION_STATUS", true)
                    editor?.apply()
                    if (CmgPrefs.prefs == null) {
                        CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
                    }
                    val editor2 = CmgPrefs.prefs?.edit()
                    editor2?.putLong("CMG.BACKOFF_TIME", 2000L)
                    editor2?.apply()
                    CmgProxy.notifyStatusChanged(
                        CMG.ACTION.REGISTER,
                        CMG.STATUS.INFO_COMPLETED_SUCCESSFULLY,
                        "Registered on the CMG server: " + getServerType(serverUrl)
                    )
                }
                else -> CmgProxy.notifyStatusChanged(
                    CMG.ACTION.REGISTER,
                    CMG.STATUS.ERROR_UNKNOWN,
                    "Cannot register in CMG server. Server responded with code: $registered"
                )
            }
        }
        // Reads the field, not the local copy, so after a nested run from refreshToken has already
        // called startJob and nulled callback, the job is not handed back twice.
        this.callback?.startJob(jobParams)
        this.callback = null
        this.context = null
        // The flag is cleared last, so a new request is accepted only after cleanup.
        running.set(false)
    }

    companion object {
        private const val TAG = "acme.cmg.RegisterTask"

        /**
         * Maps the two known server URLs to a label used only in status messages; any other value,
         * including null, gives "OTHER".
         */
        private fun getServerType(url: String?): String =
            if ("http://cmg.operator.example/cmg/api/mobile/" == url) "PROD"
            else if ("http://cmg.test.operator.example/cmg/api/mobile/" == url) "TEST"
            else "OTHER"
    }

    /**
     * Creates the shared preferences if none exist yet and reads the server URL, falling back to
     * the default production address when no value is stored.
     */
    init {
        if (CmgPrefs.prefs == null) {
            CmgPrefs.prefs = context.getSharedPreferences("CMG_PREFS", Context.MODE_PRIVATE)
        }
        val prefs = CmgPrefs.prefs
        serverUrl = prefs?.getString("CMG.SERVER_URL", "http://cmg.operator.example/cmg/api/mobile/")
    }
}
