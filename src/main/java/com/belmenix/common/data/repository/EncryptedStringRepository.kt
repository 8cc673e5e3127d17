/*
 * Stores strings encrypted with AES in CBC mode on top of a byte-array repository. Each write
 * encrypts the string with a fresh IV and prepends that IV. Each read splits the IV off again and
 * decrypts. Decryption failures and the wrapped repository's errors share one error stream with
 * this repository as source. The key and cipher are held for the instance's lifetime and are
 * shared by both directions.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.map
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import kotlin.Result

class EncryptedStringRepository(

    private val byteArrayRepository: Repository<ByteArray>,

    private val key: SecretKey = KeyGenerator.getInstance("AES").run {
        /**
         * Without a supplied key, each instance generates its own 256-bit key in memory, so it can
         * only read data written with that same key.
         */
        init(256)
        generateKey()
    },

    private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING"),

    ) : Repository<String> {

    override val error = MediatorLiveData<DataSourceException?>()

    private val decrypted: LiveData<String?> = byteArrayRepository.data.map {
        // Any exception from decrypt, such as a wrong key or corrupt bytes, is reported, and null
        // is emitted.
        try {
            it?.run { decrypt(this) }
        } catch (e: Exception) {
            error.setValue(DataSourceException(this, e))
            null
        }
    }

    init {
        // Errors of the wrapped repository are re-reported with this repository as their source
        error.addSource(byteArrayRepository.errors) {
            error.setValue(it?.let { cause -> DataSourceException(this, cause) })
        }
    }

    // The cipher is shared mutable state, so encrypt and decrypt must not interleave their init
    // and doFinal calls.
    @Synchronized
    private fun decrypt(byteArray: ByteArray): String {
        // With AES the block size is 16, so a 48-byte value gives a 16-byte IV and 32 bytes of
        // ciphertext. Input shorter than 16 bytes yields a short IV, which init rejects.
        val iv = IvParameterSpec(byteArray.take(cipher.blockSize).toByteArray())
        val dataAfterIv = byteArray.drop(cipher.blockSize).toByteArray()
        with(cipher) {
            init(Cipher.DECRYPT_MODE, key, iv)
            return String(doFinal(dataAfterIv), charset)
        }
    }

    @Synchronized
    private fun encrypt(value: String): ByteArray {
        // Encrypt mode with no IV makes the cipher generate a random IV, which is then read back
        // through cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val encrypted = cipher.doFinal(value.toByteArray(charset))
        // Stored layout: IV first, then the encrypted data, as read by decrypt
        return cipher.iv + encrypted
    }

    override val data: LiveData<String?> = decrypted

    override val errors: LiveData<DataSourceException?> = error

    override fun clear() = byteArrayRepository.clear()

    override fun refresh() = byteArrayRepository.refresh()

    override fun update(value: String?, callback: ((Result<String?>) -> Unit)?) {
        // On success the callback receives the original plain string.
        byteArrayRepository.update(value?.let { encrypt(value) }) { res ->
            callback?.invoke(res.mapCatching { value })
        }
    }

    companion object {
        /**
         * The same charset is used both ways, so decryption restores the exact characters that
         * were encrypted.
         */
        val charset: Charset = Charsets.UTF_8
    }
}
