/*
 * Unregisters the device from the CMG server as a Runnable run for a job service. It builds a
 * query from the subscriber identity, application id and registration token, encrypts it with the
 * certificate loaded by CertificateManager, posts it, and turns the outcome into one status code.
 * Local failures use codes of their own (-1 no certificate, -2 no token, -3 I/O error, 4 no
 * subscriber identity, 0 no context), and these share one `when` with the HTTP statuses, so each
 * outcome sends exactly one notifyStatusChanged. After reporting, it tells the job callback the
 * job finished and drops its context and callback, so a second run of the same instance takes the
 * code-0 path.
 */
package app.cmg2

import android.app.job.JobParameters
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import app.cmg.CmgProxy
import app.concurrency.CmgPrefs
import app.multi.EncryptedPayload
import app.multi.MiscUtils
import app.cert.CertificateManager
import app.storage.AppUtils
import com.belmenix.cmg.CMG.ACTION
import com.belmenix.cmg.CMG.STATUS
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * context and jobService are set to null at the end of run, so an instance does real work for one
 * run only; jobParams is handed back to onJobFinished.
 */
class UnregisterTask(var context: Context?, var jobService: JobCallback?, val jobParams: JobParameters) : Runnable {
    /**
     * Lets only one run through at a time: getAndSet(true) admits the first caller, and the flag
     * is cleared only as the last step of run.
     */
    val inProgress = AtomicBoolean(false)

    override fun run() {
        val statusCode: Int
        // A concurrent call returns here without calling onJobFinished, so only the run that set
        // the flag finishes the job.
        if (inProgress.getAndSet(true)) {
            CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.INFO_STARTED, "Unregister already in progress. Ignoring second unregistration request")
            return
        }
        CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.INFO_STARTED, "Started unregister from CMG server.")
        // The field is copied to a local so the null check can smart-cast it, since the var may be
        // changed elsewhere.
        val context: Context? = this.context
        if (context != null) {
            val gcmToken: String? = CmgPrefs.getRegistrationId(context)
            // With no token there is nothing to unregister, and code -2 later also clears the
            // local registration.
            if (TextUtils.isEmpty(gcmToken)) {
                if (MiscUtils.isDebugLogging) {
                    Log.w(TAG, "No registrationId during unregisterFromCmgServer")
                }
                statusCode = -2
            } else if (!AppUtils.hasSubscriberIdentity(context)) {
                if (MiscUtils.isDebugLogging) {
                    Log.w(TAG, "No MSISDN or IMSI.")
                }
                statusCode = 4
            } else {
                // The query is the subscriber identity, then application_id= and registration_id=
                // pairs separated by semicolons, then whatever generate(4) appends.
                val sb = StringBuilder("")
                sb.append(AppUtils.getSubscriberIdentity(context))
                sb.append(";application_id=")
                sb.append(CmgPrefs.getApplicationId(context))
                sb.append(";registration_id=")
                sb.append(gcmToken)
                sb.append(CertificateManager.generate(4))
                val queryData: String = sb.toString()
                if (MiscUtils.isDebugLogging) {
                    val message = "data: $queryData"
                    Log.d(TAG, message)
                }

                // Encrypt the query data with the loaded certificate
                val certificateManager = CertificateManager()
                certificateManager.load(context)
                // If load produced no certificate, code -1 is used and no request is sent.
                if (certificateManager.certificate == null) {
                    statusCode = -1
                } else {
                    // initialize is called only once a certificate is present and before
                    // encryptPayload uses the manager.
                    certificateManager.initialize(context)
                    val encryptedPayload: EncryptedPayload? = AppUtils.encryptPayload(certificateManager, queryData)
                    statusCode = try {
                        // The URL is the stored CMG.SERVER_URL, or the default, plus "unregister"
                        // plus the IV query built from the payload. The payload's form params are
                        // posted, and the HTTP status becomes the code; an IOException maps to -3.
                        AppUtils.postFormForStatus(StringBuilder().append(CmgPrefs.getPreferences(context)?.getString("CMG.SERVER_URL", "http://push.example/cmg/api/mobile/")).append("unregister").append(AppUtils.buildIvQuery(encryptedPayload)).toString(), encryptedPayload?.formParams as List<*>?)
                    } catch (e: IOException) {
                        -3
                    }
                }
            }
        } else {
            // With no context nothing is sent, and 0 falls to the else branch, where it is
            // reported as ERROR_UNKNOWN with code 0.
            statusCode = 0
        }
        when (statusCode) {
            // On success, the registration status flag is set to false before the stored
            // registration is cleared. The success notice is sent even if the context is null.
            200 /* HTTP_OK */ -> {
                val context2: Context? = this.context
                if (context2 != null) {
                    val sp: SharedPreferences? = CmgPrefs.getPreferences(context2)
                    val editor: SharedPreferences.Editor? = sp?.edit()
                    editor?.putBoolean("CMG.REGISTRATION_STATUS", false)
                    editor?.apply()
                    if (MiscUtils.isDebugLogging) {
                        Log.d(TAG, "Removing registration id.")
                    }
                    CmgPrefs.clearRegistration(context2)
                }
                CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.INFO_COMPLETED_SUCCESSFULLY, "Unregistered from the CMG server.")
            }
            // The server has no registration, so the local one is also cleared to keep both sides
            // in step.
            404 -> {
                // HTTP_NOT_FOUND
                val _context: Context? = this.context
                if (_context != null) {
                    CmgPrefs.clearRegistration(_context)
                }
                CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.ERROR_NOT_REGISTERED, "Requested to unregister from CMG server, but the server does not have the registration for this number/regId. Ignoring.")
            }
            -1 -> CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.ERROR_CERT_NOT_LOADED, "Cannot unregister from CMG server - certificate not loaded error.")
            -2 -> {
                val context3: Context? = this.context
                if (context3 != null) {
                    CmgPrefs.clearRegistration(context3)
                }
                CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.ERROR_NO_TOKEN, "Requested to unregister from CMG server, but we didn't have token (we were not registered?). Aborting unregister.")
            }
            -3 -> CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.ERROR_IO_ERROR, "Cannot connect to server.")
            // 4 cannot clash with an HTTP status, because those are all 100 or higher.
            4 -> CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.ERROR_NO_MSISDN_OR_IMSI, "Cannot unregister from CMG server - no MSISDN or IMSI set.")
            else -> CmgProxy.notifyStatusChanged(ACTION.UNREGISTER, STATUS.ERROR_UNKNOWN, "Cannot unregister from CMG server. Server responded with code: $statusCode")
        }
        // The job callback is told first, then the references are dropped, and the flag is
        // released last, so a new run cannot begin before cleanup ends.
        jobService?.onJobFinished(jobParams)
        jobService = null
        this.context = null
        inProgress.set(false)
    }

    companion object {
        private const val TAG = "n7.cmg.UnregisterTask"
    }
}
