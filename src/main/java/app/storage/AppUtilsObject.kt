/*
 * Lets callers reach the package's CMG request helpers, the version property and createAppHelper
 * through one object.
 */
package app.storage

import android.content.Context
import app.cert.CertificateManager
import app.multi.RequestPayload
import android.util.Pair
import java.net.HttpURLConnection

/**
 * The helpers of this package called in their object form (`AppUtils.version`, `AppUtils.getSubscriberIdentity(...)`);
 * each reads through to the package-level declaration of the same name.
 */
object AppUtils {
    /**
     * Reads and writes the single top-level version, which starts at 2; a change made through
     * either name is seen by both.
     */
    var version: Long
        get() = app.storage.version
        set(value) {
            app.storage.version = value
        }

    fun getSubscriberIdentity(context: Context): String = app.storage.getSubscriberIdentity(context)

    fun hasSubscriberIdentity(context: Context): Boolean = app.storage.hasSubscriberIdentity(context)

    fun encryptPayload(keyCryptographer: CertificateManager, payload: String?): RequestPayload? =
        app.storage.encryptPayload(keyCryptographer, payload)

    fun buildIvQuery(encryptedKeyAndData: RequestPayload?): String = app.storage.buildIvQuery(encryptedKeyAndData)

    /**
     * The list is cast without its elements being checked; an element that is not a Pair fails
     * with ClassCastException only when the body is written.
     */
    @Suppress("UNCHECKED_CAST")
    fun writeFormBody(connection: HttpURLConnection, params: List<*>?) =
        app.storage.writeFormBody(connection, params as List<Pair<String, String>>?)

    /**
     * Uses the same unchecked cast as writeFormBody. A failed connect throws IOException, while a
     * failure reading the body still yields the status.
     */
    @Suppress("UNCHECKED_CAST")
    fun postFormForStatus(uri: String, formParams: List<*>?): Int =
        app.storage.postFormForStatus(uri, formParams as List<Pair<String, String>>?)

    fun getJsonSignatureHeader(map: Map<String, List<String>>): String? = app.storage.getJsonSignatureHeader(map)

    fun dropLastByte(bytes: ByteArray): ByteArray = bytes.dropLastByte()

    fun createAppHelper(context: Context, mediaSessionStub: androidx.fragment.app.FragmentManager, enableDebugLogging: Boolean) =
        app.storage.createAppHelper(context, mediaSessionStub, enableDebugLogging)
}
