/*
 * Holds the public key from an X.509 certificate fetched from a URL kept in the CMG_PREFS
 * preferences, along with a separately generated 128-bit AES key. loadCertificate reads the
 * certificate from a file named after that URL. When the file is missing or does not parse, it
 * calls downloadCertificate and tries once more; retryAllowed limits this to a single retry until
 * reset sets it back. CertificateStorage supplies the file paths and deletes old .der files.
 * sha1Hex is a standalone helper for hex SHA-1 digests.
 */
package app.cert

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import app.concurrency.CmgPrefs
import app.multi.MiscUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

/**
 * Class which manages the certificate public key and the AES key.
 */
class CertificateManager {

    /**
     * Set only by loadPublicKey; stays null until a certificate has been parsed, and reset clears
     * it again.
     */
    var publicKey: PublicKey? = null
    /**
     * Null until generateAesKey succeeds, and null again if that method cannot find an algorithm.
     */
    var aesKey: SecretKeySpec? = null

    /** The symmetric key the push payloads are encrypted with (the same key as [aesKey]). */
    val secretKey: SecretKeySpec? get() = aesKey
    val storage = CertificateStorage()
    /**
     * Allows one re-download inside loadCertificate; only reset turns it back on after that
     * attempt is used.
     */
    var retryAllowed = true


    /**
     * Resets the state of the cryptographer, which makes it possible to use it after a new public key
     * is downloaded. Also removes old certificates from the files.
     */
    fun reset(context: Context) {
        // Clearing the key and the stored files together makes the next loadCertificate miss the
        // file and download afresh, which the restored retryAllowed permits.
        publicKey = null
        retryAllowed = true
        CertificateStorage.clearCertificates(context)
    }

    /**
     * Downloads the certificate from the URL stored in preferences and stores it in the
     * certificate directory. Returns false if the certificate cannot be downloaded or saved.
     * @param context used to get application context and content resolver.
     */
    fun downloadCertificate(context: Context): Boolean {
        var stream: FileOutputStream? = null
        var contentStream: InputStream? = null
        try {
            // Preferences are opened lazily in this shared holder, so whichever of this method or
            // loadCertificate runs first initialises it.
            if (CmgPrefs.preferences == null) {
                CmgPrefs.preferences = context.getSharedPreferences(
                    "CMG_PREFS",
                    Context.MODE_PRIVATE
                )
            }
            val prefs = CmgPrefs.preferences
            val certUrlString = prefs?.getString(
                "CMG.CERT_URL", "https://wap.carrier.example/cmg_cert.der"
            )
            val url = URL(certUrlString)
            contentStream = url.openConnection().getInputStream()
            val buffer = DataInputStream(contentStream)
            val byteBuffer = ByteArray(1024)
            var readBytes: Int
            // Once the connection is open, the old .der files are deleted before anything is
            // written, so a failure after this point leaves at most the part written so far.
            CertificateStorage.clearCertificates(context)
            // The target name is built from the hash code of the URL string, matching the file
            // loadCertificate later reads.
            val tempCertFile = CertificateStorage.prepareCertFile(
                context, certUrlString ?: ""
            )
            stream = FileOutputStream(tempCertFile)
            // read returns -1 at the end of the stream, which ends the copy; each pass writes only
            // the readBytes actually filled.
            while (buffer.read(byteBuffer).also { readBytes = it } > 0) {
                stream.write(byteBuffer, 0, readBytes)
            }
        } catch (e: IOException) {
            if (MiscUtils.debugLogging) {
                Log.v(
                    "n7.cmg.Cryptographer",
                    "Critical error while trying to download certificate! Aborting.", e
                )
            }
            // A malformed URL also ends here, since MalformedURLException is an IOException.
            return false
        } catch (e: SecurityException) {
            if (MiscUtils.debugLogging) {
                Log.v(
                    "n7.cmg.Cryptographer",
                    "Critical error while trying to download certificate! Aborting.", e
                )
            }
            return false
        } finally {
            try {
                // Close failures are only printed, so they do not change the returned result.
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                contentStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Generates a new, "safe" (128 bit) AES key and stores it to the appropriate parameter
     */
    fun generateAesKey(context: Context) {
        var baseName: String? = null
        // The telephony device ID is requested only when the phone-state permission is granted and
        // the SDK is below Android 10; otherwise baseName stays null.
        if (MiscUtils.checkPhoneStatePermission(context) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                baseName = manager.deviceId
            } catch (e: SecurityException) {
                if (MiscUtils.debugLogging) {
                    Log.w(
                        "n7.cmg.Utils",
                        "Cannot get device ID. Ignoring call and returning null.",
                        e
                    )
                }
            }
        }
        if (baseName == null) {
            // Falls back to ANDROID_ID and then to an empty string, so baseName is not null when
            // the seed is built.
            baseName = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (baseName == null) {
                baseName = ""
            }
        }
        // The 128 random characters from SuffixGenerator make the seed vary between calls even on
        // the same device.
        val seedStr = baseName + SuffixGenerator.randomString(128)
        // Cleared first, so if the generator is unavailable the old key is not kept and aesKey
        // ends as null.
        aesKey = null
        try {
            val secureRandom = SecureRandom.getInstance("SHA1PRNG")
            secureRandom.setSeed(seedStr.toByteArray())
            val keyGen = KeyGenerator.getInstance("AES")
            // 128 is the key size in bits, giving a 16-byte encoded key.
            keyGen.init(128, secureRandom)
            val keySpec = keyGen.generateKey().encoded
            aesKey = SecretKeySpec(keySpec, "AES")
        } catch (e: NoSuchAlgorithmException) {
            if (MiscUtils.debugLogging) {
                Log.v(
                    "n7.cmg.Cryptographer",
                    "Cannot generate AES key - no algorithm present. Aborting.", e
                )
            }
        }
    }

    /**
     * Load public key from the X.509 certificate in [certWithKey]. New public key is stored
     * to the corresponding parameter.
     */
    @Throws(CertificateException::class)
    fun loadPublicKey(certWithKey: ByteArray) {
        // load key
        val stream = ByteArrayInputStream(certWithKey)
        val cf = CertificateFactory.getInstance("X509")
        val cert = cf.generateCertificate(stream)
        // A CertificateException from parsing propagates to loadCertificate, which treats it as a
        // bad file and re-downloads.
        publicKey = cert.publicKey
    }

    /**
     * Downloads the certificate and loads it from URL given in preferences. If the certificate is already downloaded
     * and exists, it is loaded directly, without downloading.
     *
     * @param context used to get application context.
     */
    fun loadCertificate(context: Context) {
        var stream: FileInputStream? = null
        try {

            // load saved certificate
            if (CmgPrefs.preferences == null) {
                CmgPrefs.preferences = context.getSharedPreferences(
                    "CMG_PREFS",
                    Context.MODE_PRIVATE
                )
            }
            val prefs = CmgPrefs.preferences
            val certUrlString = prefs?.getString(
                "CMG.CERT_URL", "https://wap.carrier.example/cmg_cert.der"
            )
            // The file is returned whether it exists or not, so a missing certificate shows up as
            // FileNotFoundException when it is opened below.
            val cacheFile = CertificateStorage.readCertFile(
                context, certUrlString ?: ""
            )
            if (MiscUtils.debugLogging) {
                Log.v(
                    "n7.cmg.Cryptographer",
                    "Using cert url: $certUrlString and cert file path: " +
                            cacheFile.path + ", which exists: " + cacheFile.exists()
                )
            }
            stream = FileInputStream(cacheFile)
            val byteBufferStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var read: Int
            while ((stream.read(buffer).also { read = it }) != -1) {
                byteBufferStream.write(buffer, 0, read)
            }
            loadPublicKey(byteBufferStream.toByteArray())
        } catch (e: FileNotFoundException) {
            // This catch must come before the IOException one, since FileNotFoundException is a
            // subclass and would otherwise be handled there without any retry.
            if (retryAllowed) {
                if (MiscUtils.debugLogging) {
                    Log.w("n7.cmg.Cryptographer", "Cert file does not exists - downloading again")
                }
                // Cleared before the recursive call, so that call can only log and stop if loading
                // fails again, and the recursion is at most one level deep.
                retryAllowed = false
                // If the download fails, nothing is loaded and publicKey keeps whatever value it
                // had.
                if (downloadCertificate(context)) {
                    loadCertificate(context)
                }
            } else {
                if (MiscUtils.debugLogging) {
                    Log.v(
                        "n7.cmg.Cryptographer",
                        "Critical error while trying to load certifcate after downloading! Aborting",
                        e
                    )
                }
            }
        } catch (e: CertificateException) {
            if (retryAllowed) {
                if (MiscUtils.debugLogging) {
                    Log.w(
                        "n7.cmg.Cryptographer",
                        "Error while trying to load certificate. Trying to download it again.", e
                    )
                }
                retryAllowed = false
                if (downloadCertificate(context)) {
                    loadCertificate(context)
                }
            } else {
                if (MiscUtils.debugLogging) {
                    Log.v(
                        "n7.cmg.Cryptographer",
                        "Critical error while trying to load certificate after reloading! Aborting.",
                        e
                    )
                }
            }
        } catch (e: IOException) {
            // Other read errors abort without any download attempt.
            if (MiscUtils.debugLogging) {
                Log.v("n7.cmg.Cryptographer", "IOException while accessing cert file, aborting!", e)
            }
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        fun sha1Hex(clear: ByteArray): String? {
            try {
                val md = MessageDigest.getInstance("SHA-1")
                md.reset()
                val digest = md.digest(clear)
                // BigInteger(1, digest) reads the bytes as a positive number, and a width of twice
                // the byte count zero-pads it, so a 20-byte SHA-1 digest always gives 40 uppercase
                // hex digits.
                return String.format("%0" + digest.size * 2 + "X", BigInteger(1, digest))
            } catch (e: NoSuchAlgorithmException) {
                if (MiscUtils.debugLogging) {
                    Log.v(
                        "n7.cmg.Cryptographer",
                        "Cannot hash using SHA1! Aborting.", e
                    )
                }
            }
            // Reached only when SHA-1 is unavailable.
            return null
        }
    }
}
