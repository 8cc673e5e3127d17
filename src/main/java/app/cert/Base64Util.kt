/*
 * Converts between bytes and Base64 text using the standard alphabet, with '+', '/' and '='
 * padding. The init block fills ALPHABET with the 64 symbols in order and builds DECODE_TABLE as
 * its inverse over ASCII codes. encode indexes ALPHABET with 6-bit values, and decode indexes
 * DECODE_TABLE with characters, each working in groups of three bytes to four characters.
 */
package app.cert

/** Utility class for Base64 encoding and decoding */
object Base64Util {
    val ALPHABET = CharArray(64)
    /**
     * Indexed by character code 0..127; holds the 6-bit value for alphabet characters and -1 for
     * every other code, which decode rejects.
     */
    val DECODE_TABLE = ByteArray(128)

    init {
        var i = 0
        var c = 'A'
        while (c <= 'Z') {
            ALPHABET[i++] = c
            c++
        }
        c = 'a'
        while (c <= 'z') {
            ALPHABET[i++] = c
            c++
        }
        c = '0'
        while (c <= '9') {
            ALPHABET[i++] = c
            c++
        }
        ALPHABET[i++] = '+'
        ALPHABET[i] = '/'

        // fill empty places with -1s - illegal characters
        for (j in DECODE_TABLE.indices) {
            DECODE_TABLE[j] = -1
        }
        for (j in ALPHABET.indices) {
            DECODE_TABLE[ALPHABET[j].code] = j.toByte()
        }
    }

    /**
     * Decodes [data], data is expected to be complete and proper
     */
    fun decode(data: String): ByteArray {
        val chars = data.toCharArray()
        var len = chars.size
        // The check runs before padding is stripped, so a padded group such as four characters
        // ending in "=" passes.
        require((len % 4) == 0) { "Length of Base64 encoded input string is not a multiple of 4." }
        // skip padding characters at the end
        while (len > 0 && chars[len - 1]=='=') {
            len--
        }

        // needed length
        val lengthModulo = (len * 3) / 4
        val res = ByteArray(lengthModulo)
        var i = 0
        var resPos = 0
        while (i < len) { // decode chars
            val ch0 = chars[i++]
            val ch1 = chars[i++]
            // A short final group is filled with 'A', whose table value is 0, and the resPos
            // checks below keep the extra bytes from being written.
            val ch2 = if (i < len) chars[i++] else 'A'
            val ch3 = if (i < len) chars[i++] else 'A'
            // Checked before the lookups, because DECODE_TABLE has only 128 entries and a higher
            // code would index past it.
            require(!(ch0 > '\u007f' || ch1 > '\u007f' || ch2 > '\u007f' || ch3 > '\u007f')) {
                "Illegal character in Base64 encoded data."
            }
            val b0 = DECODE_TABLE[ch0.code]
            val b1 = DECODE_TABLE[ch1.code]
            val b2 = DECODE_TABLE[ch2.code]
            val b3 = DECODE_TABLE[ch3.code]
            require(b0 >= 0 && b1 >= 0 && b2 >= 0 && b3 >= 0) {
                "Illegal character in Base64 encoded data."
            }

            // 000000.00 0000.0000 00.000000
            val octet1 = ((b0.toInt() shl 2) or (b1.toInt().ushr(4)))
            val octet2 = (((b1.toInt() and 15) shl 4) or b2.toInt().ushr(2))
            val octet3 = (((b2.toInt() and 3) shl 6) or b3.toInt())
            res[resPos++] = octet1.toByte()
            if (resPos < lengthModulo) {
                res[resPos++] = octet2.toByte()
            }
            if (resPos < lengthModulo) {
                res[resPos++] = octet3.toByte()
            }
        }
        return res
    }

    /**
     * Encodes the [data], without adding any line breaks.
     */
    fun encode(data: ByteArray): CharArray {
        val len = data.size
        // length of the output without padding
        val outputLength = (len * 4 + 2) / 3
        // The full length, rounded up to groups of four; positions from outputLength up to it
        // become '=', so 1 byte ends in "==".
        val lenModulo = ((len + 2) / 3) * 4
        val encoded = CharArray(lenModulo)
        var i = 0
        var outI = 0
        while (i < len) {
            // from 00000000 00000000 00000000 to 000000 000000 000000 000000

            // split 3 octets into 4 values
            val octet1 = data[i++].toInt() and 255
            val octet2: Int
            val octet3: Int
            if (i < len) {
                octet2 = data[i++].toInt() and 255
            } else {
                octet2 = 0
            }
            if (i < len) {
                octet3 = data[i++].toInt() and 255
            } else {
                octet3 = 0
            }
            val value1 = octet1.ushr(2)
            val value2 = ((octet1 and 3) shl 4) or octet2.ushr(4)
            val value3 = ((octet2 and 15) shl 2) or octet3.ushr(6)
            val value4 = octet3 and 63

            // look them up in alphabet
            encoded[outI++] = ALPHABET[value1]
            encoded[outI++] = ALPHABET[value2]
            encoded[outI] = if (outI < outputLength) ALPHABET[value3] else '='
            outI++
            encoded[outI] = if (outI < outputLength) ALPHABET[value4] else '='
            outI++
        }
        return encoded
    }
}
