package licensing

import com.google.android.vending.licensing.ValidationException
import com.google.android.vending.licensing.util.Base64
import com.google.android.vending.licensing.util.Base64DecoderException
import java.io.UnsupportedEncodingException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

/**
 * Decrypts obfuscated values with [cipher] and strips their expected header.
 */
internal class AesObfuscator {

    @JvmField
    var cipher: Cipher? = null

    @Throws(ValidationException::class)
    fun unobfuscate(obfuscated: String): String {
        try {
            val bytes = cipher?.doFinal(Base64.decode(obfuscated))

            val result = bytes?.let { String(it, Charsets.UTF_8) }

            val heading = "com.android.vending.licensing.AESObfuscator-1|registration_id"

            // The header must open the text: the header followed by "abc" returns "abc", and
            // anything else fails.
            if (result != null && result.indexOf(heading) == 0) {
                return result.substring(heading.length, result.length)
            } else {
                throw ValidationException("Header not found (invalid data or key): $obfuscated")
            }

        } catch (e: Base64DecoderException) {
            // The message carries the cause's text and the rejected input.
            throw ValidationException(e.message + ":" + obfuscated)
        } catch (e: IllegalBlockSizeException) {
            throw ValidationException(e.message + ":" + obfuscated)
        } catch (e: BadPaddingException) {
            throw ValidationException(e.message + ":" + obfuscated)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Invalid environment", e)
        }

    }

    companion object {
        @JvmField
        val SALT = ByteArray(16)
    }
}
