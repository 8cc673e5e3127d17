/*
 * Wraps a byte-array store so callers read and write strings: writes encrypt the UTF-8 text before
 * storing, reads decrypt the stored bytes, and clear and refresh pass straight through. Reading
 * and writing share one cipher and key, so both lock on the instance. A decryption failure shows
 * up as a null value plus an error from getErrors.
 */
package app.playnow.callbacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.livedata.mapLiveData
import com.belmenix.common.data.source.DataSourceException
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

internal class EncryptedStore(
    source: ClickHandler,
    private val key: SecretKey,
    private val cipher: Cipher
) : PlaybackSource<String> {
    private val store: PlaybackSource<ByteArray> = source

    companion object {
        private val charset: Charset = Charsets.UTF_8
    }

    @Suppress("UNCHECKED_CAST")
    override val data: LiveData<String?> = mapLiveData(source.data) { decryptOrNull(it) } as LiveData<String?>
    override val updates: LiveData<String?>

    init {
        val mediator = MediatorLiveData<String?>()
        val sourceUpdates = source.updates
        val bubble = BubbleInfo(2, mediator, this)
        mediator.addSource(sourceUpdates, ObserverAdapter(1, bubble))
        updates = mediator
    }

    override fun clear() {
        store.clear()
    }

    override fun refresh() {
        store.refresh()
    }

    // Stored bytes are the ciphertext followed by the IV
    override fun set(value: String?, callback: ((Result<String?>) -> Unit)?) {
        val encrypted = value?.let {
            // This takes the same lock as decrypt, so the two never initialize the shared cipher
            // at the same time.
            synchronized(this) {
                // The cipher is set up without an IV here, so it picks one itself, which is then
                // read back through cipher.iv.
                cipher.init(Cipher.ENCRYPT_MODE, key)
                val bytes = it.toByteArray(charset)
                cipher.doFinal(bytes) + cipher.iv
            }
        }
        // A null value stores null; on success the callback gets the plain text, not the bytes.
        store.set(encrypted, ResultCallback(callback, value, 0))
    }

    /** Where a failed decryption is reported: the store's errors. */
    val result = androidx.lifecycle.MutableLiveData<DataSourceException?>()

    override fun getErrors(): LiveData<DataSourceException?> = result

    /** The stored bytes decrypted; null when nothing is stored or decryption fails (then reported on [result]). */
    fun decryptOrNull(stored: Any?): String? {
        val bytes = stored as ByteArray? ?: return null
        return try {
            decrypt(bytes)
        } catch (e: Exception) {
            result.postValue(DataSourceException(this, e))
            null
        }
    }

    @Synchronized
    fun decrypt(encrypted: ByteArray): String {
        // With a 16-byte block, 48 stored bytes split into a 16-byte IV taken from the end and 32
        // bytes of ciphertext.
        val iv = encrypted.takeLast(cipher.blockSize).toByteArray()
        val ivSpec = IvParameterSpec(iv)
        val encryptedData = encrypted.dropLast(cipher.blockSize).toByteArray()
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        val decrypted = cipher.doFinal(encryptedData)
        return String(decrypted, charset)
    }
}
