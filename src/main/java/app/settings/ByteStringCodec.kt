package app.settings

import android.net.Uri
import cachekey.CacheKeyUpdater
import checks.Preconditions
import com.bumptech.glide.load.data.k_2
import com.google.android.gms.internal.measurement.M2_2
import com.google.android.gms.internal.measurement.N2_2
import com.google.android.gms.internal.measurement.P2_2
import crashsettings.Settings
import crashsettings.SettingsJsonTransform
import datasource.DataSourceInputStream
import diskcache.DigestContainer
import model.FeatureFlags
import okio.ByteString
import okio.internal.b_2
import org.json.JSONObject
import parsing.ResponseParser
import pool.Factory
import session.SessionData
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.Instant
import java.time.format.DateTimeFormatter

class ByteStringCodec : FlagSupplier, CacheKeyUpdater, SettingsJsonTransform, Factory, ResponseParser {

    companion object {

        @JvmStatic
        fun String.decodeBase64(): ByteString? {
            // Ignore trailing '=' padding and whitespace chars.
            var limit = length
            // Trailing padding and whitespace are dropped from the end only. For "TWE=\n", limit
            // is 3.
            while (limit > 0) {
                val c = this[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }

            // If the input includes whitespace, this output array will be longer than necessary.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            var word = 0
            for (pos in 0 until limit) {
                val c = this[pos]

                val bits: Int
                when (c) {
                    in 'A'..'Z' -> bits = c - 'A'
                    in 'a'..'z' -> bits = c - 'a' + 26
                    in '0'..'9' -> bits = c - '0' + 52
                    '+', '-' -> bits = 62
                    '/', '_' -> bits = 63
                    '\n', '\r', ' ', '\t' -> continue
                    else -> return null
                }

                // Append this char's 6 bits to the word.
                word = word shl 6 or bits

                inCount++

                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                if (inCount % 4 == 0) {
                    // Only the low 24 bits matter here, because toByte() keeps the low 8 bits of
                    // each shift.
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // Three leftover chars hold 18 bits; shifting by 6 fills 24 bits and yields 2 bytes. A
            // single leftover char is rejected.
            val lastWordChars = inCount % 4
            when (lastWordChars) {
                1 -> {
                    // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
                    return null
                }
                2 -> {
                    // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
                    word = word shl 12
                    out[outCount++] = (word shr 16).toByte()
                }
                3 -> {
                    // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
                    word = word shl 6
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                }
            }

            // If we sized our out byte array perfectly, we're obligated to return it directly.
            return if (outCount == out.size) ByteString(out) else ByteString(out.copyOf(outCount))
        }

        @JvmStatic
        fun String.decodeHex(): ByteString {
            // An odd length throws IllegalArgumentException.
            require(length % 2 == 0) { "Unexpected hex string: $this" }

            val result = ByteArray(length / 2)
            for (i in result.indices) {
                // The first char of each pair becomes the upper four bits, the second the lower.
                val d1 = b_2.a(this[i * 2]) shl 4
                val d2 = b_2.a(this[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        // Default settings used when no cached settings are available
        @JvmStatic
        fun createConfig(timeProvider: k_2): Settings {
            val session = SessionData(8, false)
            val features = FeatureFlags(true, false, false)
            val expiresAt = System.currentTimeMillis() + 3600000
            return Settings(expiresAt, session, features, 10.0, 1.2, 60)
        }

        @JvmStatic
        fun String.encodeUtf8(): ByteString {
            val result = ByteString(toByteArray())
            result.c = this
            return result
        }

        @JvmStatic
        fun ByteArray.toByteString(): ByteString {
            val length = size
            Preconditions.checkOffsetAndCount(size, 0, length)
            // Copies the array, so later writes to the receiver don't change the ByteString.
            return ByteString(copyOfRange(0, length))
        }
    }

    /**
     * Adds nothing to the digest.
     */
    override fun update(keyBytes: ByteArray, value: Any?, messageDigest: MessageDigest) {}

    override fun buildFromJson(timeProvider: k_2, json: JSONObject): Settings {
        // The JSON is ignored; the defaults are always returned.
        return createConfig(timeProvider)
    }

    override fun create(): Any {
        try {
            // A new SHA-256 digest per call. If the algorithm is missing, it is rethrown
            // unchecked.
            return DigestContainer(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    // Reads the server time from the "date" response header
    @Throws(IOException::class)
    override fun parse(uri: Uri, inputStream: DataSourceInputStream, responseHeaders: Map<String, List<String>>): Any {
        try {
            // Uses the first value under the exact key "date". A missing header or an unparsable
            // value is rethrown as IOException.
            return Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(responseHeaders["date"]!![0]))
                .toEpochMilli()
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    // Reads the current value of a measurement flag
    override fun zza(): Any {
        // A type check only; a mismatch throws ClassCastException.
        N2_2.c.get() as M2_2 as P2_2
        return P2_2.b.a() as Boolean
    }
}
