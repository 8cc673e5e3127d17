/*
 * Builds and sends the push-messaging (CMG) requests. It posts URL-encoded forms and returns the
 * HTTP status, encrypts a payload with an AES key that is itself wrapped by RSA, and names the
 * subscriber by saved numbers or the device IMSI. encryptPayload's result carries the encrypted
 * form params and the IV, and buildIvQuery turns that IV into a query suffix.
 * getJsonSignatureHeader picks a response's signature out of its header map. The subscriber
 * helpers read the numbers in CmgPrefs first and fall back to the TelephonyManager.
 */
package app.storage

import android.content.Context
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import app.cert.Base64Util
import app.cert.CertificateManager
import app.concurrency.CmgPrefs
import app.multi.MiscUtils
import app.multi.RequestPayload
import encoding.ByteEncoder
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// The push-messaging (CMG) request helpers of this package, kept apart from the Glide setup in AppUtils.kt.

var version: Long = 2

@Throws(IOException::class)
fun writeFormBody(connection: HttpURLConnection, params: List<Pair<String, String>>?) {
    // Uri.Builder percent-encodes each name and value and joins them with = and &, so [("a", "x
    // y")] writes a=x%20y. A null or empty list writes an empty body.
    val uriBuilder = Uri.Builder()
    params?.forEach { pair ->
        uriBuilder.appendQueryParameter(pair.first, pair.second)
    }
    // Getting the output stream needs doOutput to be set, and it opens the connection if it is not
    // open yet, so this must run before responseCode is read.
    val outputStream = connection.outputStream
    val writer = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
    writer.write(uriBuilder.build().encodedQuery ?: "")
    writer.flush()
    writer.close()
    outputStream.close()
}

@Suppress("MagicNumber")
@Throws(IOException::class)
fun postFormForStatus(uri: String, formParams: List<Pair<String, String>>?): Int {
    if (MiscUtils.debugLogging) {
        Log.d("vendor.cmg.ApiUtils", uri)
    }

    (URL(uri).openConnection() as HttpURLConnection).apply {
        // Only the connect timeout is set, to 8000 ms; reads keep the connection's default
        // timeout.
        connectTimeout = 8000
        requestMethod = "POST"
        doInput = true
        doOutput = true

        // The whole form is written and its stream closed before connect() and responseCode send
        // the request.
        writeFormBody(this, formParams)

        connect()

        val code = responseCode
        var stream: InputStream? = null
        try {
            // Codes of 400 and up carry their body on errorStream. When the chosen stream is null,
            // the code is returned at once and there is nothing to close.
            val responseStream = (if (code >= 400) errorStream else inputStream) ?: return code
            stream = responseStream
            // Read the whole response body
            val outputStream = ByteArrayOutputStream()
            // The body is read in 1024-byte chunks only so that it can be logged; the caller gets
            // just the status code.
            val buffer = ByteArray(1024)
            try {
                while (true) {
                    val read = responseStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
            } catch (e: IOException) {
                if (MiscUtils.debugLogging) {
                    Log.w("vendor.cmg.IOUtils", "Error reading string: $e")
                }
            }
            // ByteArrayOutputStream.toString decodes with the platform's default charset.
            val body = outputStream.toString()

            if (MiscUtils.debugLogging) {
                Log.d("vendor.cmg.ApiUtils", body)
            }
        } catch (e: IOException) {
            if (MiscUtils.debugLogging) {
                Log.w("vendor.cmg.ApiUtils", "Could not read response", e)
            }
        } finally {
            // Close failures are swallowed so that the status code still comes back.
            try {
                stream?.close()
            } catch (e: IOException) {
                // ignore
            }
        }

        return code
    }
}

/**
 * Wraps the AES secret key of keyCryptographer with its RSA public key, then encrypts the payload
 * with that AES key under a random IV. It returns null when the AES step throws one of the caught
 * exceptions. Failures in the RSA step are only logged and do not stop the AES step.
 */
fun encryptPayload(keyCryptographer: CertificateManager, payload: String?): RequestPayload? {
    var encryptedKey: String? = null
    // The encoded bytes of the AES key are the RSA plaintext; the same key later encrypts the
    // payload.
    val secretKeyEncoded: ByteArray? = keyCryptographer.secretKey?.encoded
    try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        val publicKey = keyCryptographer.publicKey
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedBytes = cipher.doFinal(secretKeyEncoded)
        // The Base64 form of the wrapped key becomes the "key" form param.
        encryptedKey = String(Base64Util.encode(encryptedBytes))
    } catch (e: NoSuchAlgorithmException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Cannot encrypt bytes using RSA! Aborting.", e)
        }
    } catch (e: NoSuchPaddingException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Cannot encrypt bytes using RSA! Aborting.", e)
        }
    } catch (e: IllegalBlockSizeException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Cannot encrypt bytes using RSA! Aborting.", e)
        }
    } catch (e: BadPaddingException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Cannot encrypt bytes using RSA! Aborting.", e)
        }
    } catch (e: InvalidKeyException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Cannot encrypt bytes using RSA! Aborting.", e)
        }
    }

    val actualPayload: String
    // A null payload is encrypted as the empty string, and PKCS padding still turns that into one
    // full 16-byte block.
    if (payload == null) {
        actualPayload = ""
    } else {
        actualPayload = payload
    }
    var secretKey: SecretKeySpec?
    var keyBytesReturn: Pair<String, String>? = null
    try {
        // Load the key
        secretKey = keyCryptographer.secretKey
        // Create initialization vector
        val ivBytes = ByteArray(secretKey?.encoded?.size ?: 0)
        SecureRandom().nextBytes(ivBytes)
        // Load the cipher
        var cipher: Cipher
        try {
            // Init is tried with PKCS5Padding first. Any exception there, of whatever kind, leads
            // to one retry with PKCS7Padding, and a failure of the retry goes to the outer
            // catches.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // Try to initialize to catch any extra inconsistencies with bad padding
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(
                ivBytes
            ))
        } catch (e: Exception) {
            if (MiscUtils.debugLogging) {
                Log.w("vendor.cmg.Cryptographer", "There is an issue with cipher init, trying different padding.", e)
            }
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // Try to initialize to catch any extra inconsistencies with bad padding
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(
                ivBytes
            ))
        }
        // Encrypt the data
        val charset = Charset.forName("UTF-8")
        // The payload is encoded as UTF-8 before it is encrypted.
        val encryptedPayload = cipher.doFinal(actualPayload.toByteArray(charset))
        // first is the Base64 ciphertext, which becomes the "data" param; second is the IV as
        // ByteEncoder writes it, which buildIvQuery later puts into the query suffix.
        keyBytesReturn = Pair.create(
            String(Base64Util.encode(encryptedPayload)),
            ByteEncoder.encode(ivBytes)
        )
    } catch (e: NoSuchAlgorithmException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    } catch (e: NoSuchPaddingException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    } catch (e: IllegalBlockSizeException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    } catch (e: BadPaddingException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    } catch (e: InvalidAlgorithmParameterException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    } catch (e: UnsupportedEncodingException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    } catch (e: InvalidKeyException) {
        if (MiscUtils.debugLogging) {
            Log.v("vendor.cmg.Cryptographer", "Critical error while trying to encrypt using AES! Aborting.", e)
        }
    }
    var result: RequestPayload? = null
    if (keyBytesReturn != null) {
        // The form carries the wrapped key as "key" and then the ciphertext as "data", in that
        // order.
        val content = mutableListOf(Pair("key", encryptedKey), Pair("data", keyBytesReturn.first))
        result = RequestPayload(19, false)
        result.encryptedParams = content
        result.iv = keyBytesReturn.second
    }
    return result
}

/**
 * Gives "?iv=" followed by the payload's IV, or an empty string when no payload was built, so the
 * address is then used as it is.
 */
fun buildIvQuery(encryptedKeyAndData: RequestPayload?): String {
    return encryptedKeyAndData?.let { "?iv=${it.iv}" } ?: ""
}

/**
 * Looks the header up by this exact key and returns its first value; a missing key or an empty
 * value list gives null.
 */
fun getJsonSignatureHeader(map: Map<String, List<String>>): String? {
    val SIGNATURE_HEADER = "json-signature"
    if (map.containsKey(SIGNATURE_HEADER)) {
        if (MiscUtils.debugLogging) {
            Log.d("vendor.cmg.ApiUtils", "header '$SIGNATURE_HEADER' found ")
        }
        map[SIGNATURE_HEADER]?.takeIf { it.isNotEmpty() }?.first()?.let { signature ->
            if (MiscUtils.debugLogging) {
                Log.d("vendor.cmg.ApiUtils", "header-signature rsa :$signature")
            }
            return signature
        }
    }
    return null
}

fun getSubscriberIdentity(context: Context): String {
    val msisdns = CmgPrefs.getMsisdns(context)
    return if (!msisdns.isEmpty()) {
        // Each non-empty number is followed by a comma, and the last comma is then cut off:
        // ["111", "222"] gives "msisdn=111,222". Empty entries are skipped.
        val builder = msisdns.fold(StringBuilder("msisdn="), { acc, item -> acc.apply { if (!TextUtils.isEmpty(item)) append(item).append(",") } })
        builder.substring(0, builder.length - 1)
    } else {
        // The IMSI is read only when the permission check returns 0 and the API level is below 29.
        // Otherwise, or when the read throws SecurityException, the identity is "imsi=0".
        val subscriberId = if (MiscUtils.checkPhoneStatePermission(context) == 0 && Build.VERSION.SDK_INT < 29) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                manager.subscriberId
            } catch (e: SecurityException) {
                if (MiscUtils.debugLogging) {
                    Log.w("vendor.cmg.Utils", "Cannot get device IMSI. Ignoring call and returning null.", e)
                }
                null
            }
        } else {
            null
        }
        "imsi=" + (subscriberId ?: "0")
    }
}

fun hasSubscriberIdentity(context: Context): Boolean {
    val msisdns = CmgPrefs.getMsisdns(context)
    // Only the first saved number is checked, and a non-empty one answers true without touching
    // the TelephonyManager. Otherwise the answer is whether the IMSI can be read, under the same
    // rules as in getSubscriberIdentity.
    if (msisdns.isEmpty() || TextUtils.isEmpty(msisdns.iterator().next())) {
        val subscriberId = if (MiscUtils.checkPhoneStatePermission(context) == 0 && Build.VERSION.SDK_INT < 29) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                manager.subscriberId
            } catch (e: SecurityException) {
                if (MiscUtils.debugLogging) {
                    Log.w("vendor.cmg.Utils", "Cannot get device IMSI. Ignoring call and returning null.", e)
                }
                null
            }
        } else {
            null
        }
        return subscriberId != null
    }
    return true
}

/**
 * Copies all but the last byte, so [1, 2, 3] gives [1, 2]; an empty array throws
 * NegativeArraySizeException.
 */
fun ByteArray.dropLastByte(): ByteArray {
    return ByteArray(size - 1).also { dest ->
        System.arraycopy(this, 0, dest, 0, size - 1)
    }
}
