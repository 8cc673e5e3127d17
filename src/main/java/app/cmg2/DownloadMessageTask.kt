/*
 * Downloads the payload of a pushed message from the server, checks its RSA signature and shows it
 * as a notification, all inside one Runnable run on behalf of a scheduled job. run builds a
 * semicolon-separated request string and encrypts it with a CertificateManager whose public key
 * must already load. It POSTs the result and reads a 200 response in full. The body is accepted
 * only if verifySignature matches it against the signature header, trying once more after the
 * certificate is refreshed. Each of the three exits inside the context block calls
 * callback.startJob and then clears callback and context, so an instance is meant for a single
 * run.
 */
package app.cmg2

import android.app.job.JobParameters
import android.content.Context
import android.util.Log
import app.cmg.CmgNotificationBuilder
import app.cmg.CmgProxy
import app.concurrency.CmgPrefs
import app.multi.MiscUtils
import app.push.util.PushUtils
import app.storage.AppUtils
import app.cert.Base64Util
import app.cert.CertificateManager
import com.belmenix.cmg.CMG
import com.belmenix.cmg.analytics.Analytics
import org.json.JSONException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException

/**
 * context and callback are vars so run can drop them when it finishes; serverUrl is used as-is as
 * the request URL before the IV query is appended.
 */
class DownloadMessageTask(var context: Context?, private val serverUrl: String, private val messageId: String?, var callback: JobCallback?, private val jobParams: JobParameters) : Runnable {
    override fun run() {
        val jobParams = jobParams
        // The local val lets the compiler smart-cast; if context is already null, run does nothing
        // at all and startJob is never called.
        val context = context
        context?.let {
            val analyticsData = Analytics.AnalyticsData(it)
            // Gives "<identity>;application_id=<id>;message_id=<id>" followed by the output of
            // CertificateManager.generate(4); a null messageId is concatenated as the text "null".
            val data: String = context.let { AppUtils.getSubscriberIdentity(it) } +
                    ";application_id=" + context.let { CmgPrefs.getApplicationId(it) } +
                    ";message_id=" + messageId + CertificateManager.generate(4)
            MiscUtils.logDebug("data: $data")
            val certificateManager = CertificateManager()
            if (context != null) {
                // The certificate is loaded before publicKey is tested; with no key,
                // ERROR_CERT_NOT_LOADED is reported and json stays null, so ERROR_NULL_JSON is
                // reported after it as well.
                certificateManager.loadCertificate(context)
            }
            var json: String? = null
            if (certificateManager.publicKey != null) {
                if (context != null) {
                    certificateManager.initializeCertificate(context)
                }
                // postBody may be null, so formParams is passed null-safely; its IV goes into the
                // query string while the encrypted fields go in the form body.
                val postBody = AppUtils.encryptPayload(certificateManager, data)
                val url: String = serverUrl + AppUtils.buildIvQuery(postBody)
                MiscUtils.logDebug("fetch url: $url")
                var connection: HttpURLConnection? = null
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    connection.connectTimeout = 8000
                    connection.requestMethod = "POST"
                    connection.doInput = true
                    connection.doOutput = true
                    // The form body is written before connect(), so the request already goes out
                    // here; responseCode then waits for the server's reply.
                    AppUtils.writeFormBody(connection, postBody?.formParams)
                    connection.connect()
                    val status = connection.responseCode
                    // Only HTTP 200 can produce json; any other code is logged and leaves json
                    // null.
                    when (status) {
                        HttpURLConnection.HTTP_OK -> {
                            val headers = connection.headerFields
                            // Without a signature header nothing is read and json stays null.
                            val signatureBytes = AppUtils.getJsonSignatureHeader(headers)
                            if (signatureBytes != null) {
                                val inputStream = connection.inputStream
                                val baos = ByteArrayOutputStream()
                                val buffer = ByteArray(1024)
                                var bytesRead: Int
                                try {
                                    // Reads in 1024-byte chunks until read returns -1; an
                                    // IOException mid-stream is logged and the bytes gathered so
                                    // far still go on to verification.
                                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                        baos.write(buffer, 0, bytesRead)
                                    }
                                } catch (e: IOException) {
                                    val message = "Error reading string: $e"
                                    if (MiscUtils.debugLogging) {
                                        Log.w("acme.cmg.IOUtils", message)
                                    }
                                }
                                var body = baos.toByteArray()
                                MiscUtils.logDebug(String(Base64Util.toHexChars(body)))
                                // jsonString is decoded from the full body before the newline is
                                // stripped, so the accepted JSON keeps its trailing newline; only
                                // the bytes that are verified lose it.
                                val jsonString = String(body).also { inputStream.close() }

                                // Strip a trailing newline before the signature is checked
                                if (body.isNotEmpty() && body[body.size - 1] == '\n'.code.toByte()) {
                                    body = AppUtils.dropLastByte(body)
                                }

                                // This SHA-1 hex is only logged next to the header value and plays
                                // no part in the accept decision.
                                val jsonBodySignature: String = certificateManager.computeSha1Hex(body)
                                MiscUtils.logDebug("header-signature :$signatureBytes")
                                MiscUtils.logDebug("json-signature   :$jsonBodySignature")
                                val publicSignature = Signature.getInstance("SHA1WithRSA")
                                publicSignature.initVerify(certificateManager.publicKey)
                                publicSignature.update(body)
                                // Verify that signature is valid
                                if (verifySignature(certificateManager, body, signatureBytes)) {
                                    MiscUtils.logDebug("signature matches the hashed json ")
                                    json = jsonString
                                } else {
                                    if (context != null) {
                                        // On a mismatch the certificate is fetched and updated
                                        // once, then the same body and header are checked again; a
                                        // second failure reports ERROR_SIGNATURE_MISMATCH,
                                        // followed later by ERROR_NULL_JSON.
                                        certificateManager.fetchCertificate(context)
                                        certificateManager.updateCertificate(context)
                                        if (verifySignature(certificateManager, body, signatureBytes)) {
                                            MiscUtils.logDebug("New certificate matches the hashed json ")
                                            json = jsonString
                                        } else {
                                            CmgProxy.notifyStatusChanged(
                                                CMG.ACTION.MESSAGE_ARRIVED,
                                                CMG.STATUS.ERROR_SIGNATURE_MISMATCH,
                                                "Signatures doesn't match despite downloading new certificate"
                                            )
                                        }
                                    }
                                }
                            } else {
                                if (MiscUtils.debugLogging) {
                                    Log.e("acme.cmg.DownloadMessageTask", "Could not get signature header")
                                }
                            }
                        }
                        else -> {
                            val s = "Invalid status code: $status"
                            if (MiscUtils.debugLogging) {
                                Log.e("acme.cmg.DownloadMessageTask", s)
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    CmgProxy.notifyStatusChanged(
                        CMG.ACTION.MESSAGE_ARRIVED,
                        CMG.STATUS.ERROR_IO_ERROR,
                        "Couldn't download json."
                    )
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                } catch (e: SignatureException) {
                    e.printStackTrace()
                } finally {
                    // Runs on every outcome, including the exceptions caught above.
                    connection?.disconnect()
                }
            } else {
                CmgProxy.notifyStatusChanged(
                    CMG.ACTION.MESSAGE_ARRIVED,
                    CMG.STATUS.ERROR_CERT_NOT_LOADED,
                    "Cannot download message from CMG server - certificate not loaded error."
                )
            }

            val jsonLog = "Json: $json"
            if (MiscUtils.debugLogging) {
                Log.d("acme.cmg.DownloadMessageTask", jsonLog)
            }
            // A null json ends the run here: the status is reported, the job is handed back and
            // the references are cleared.
            if (json == null) {
                CmgProxy.notifyStatusChanged(
                    CMG.ACTION.MESSAGE_ARRIVED,
                    CMG.STATUS.ERROR_NULL_JSON,
                    "Cannot parse null json."
                )
                if (callback != null) {
                    callback!!.startJob(jobParams)
                }
                callback = null
                this.context = null
                return
            }
            // A JSONException is only logged, with no status report, before the job is handed
            // back.
            val message = try {
                PushUtils.parseCmgResponse(json)
            } catch (e: JSONException) {
                val error = "Malformed json: $e"
                if (MiscUtils.debugLogging) {
                    Log.w("acme.cmg.DownloadMessageTask", error)
                }
                if (callback != null) {
                    callback!!.startJob(jobParams)
                }
                callback = null
                this.context = null
                return
            }
            CmgProxy.notifyStatusChanged(
                CMG.ACTION.MESSAGE_ARRIVED,
                CMG.STATUS.INFO_DOWNLOADED,
                "Message has been downloaded successfully."
            )
            // Uses the non-null context `it` and the analytics data captured at the start of run.
            CmgNotificationBuilder.showNotification(it, message, analyticsData)
            if (callback != null) {
                callback!!.startJob(jobParams)
            }
            callback = null
            this.context = null
        }
    }

    companion object {
        /**
         * Decodes the base64 header and verifies SHA1withRSA over body using
         * certificateManager.publicKey as it stands at the call, so the retry uses whatever key
         * the manager holds after the refresh. Algorithm, key and signature exceptions all give
         * false, the same as a plain mismatch.
         */
        private fun verifySignature(
            certificateManager: CertificateManager,
            body: ByteArray?,
            signatureBytes: String?
        ): Boolean {
            try {
                val publicSignature = Signature.getInstance("SHA1WithRSA")
                publicSignature.initVerify(certificateManager.publicKey)
                publicSignature.update(body)
                return publicSignature.verify(Base64Util.decode(signatureBytes))
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: SignatureException) {
                e.printStackTrace()
            }
            return false
        }
    }
}
