package app.cert

import java.security.SecureRandom

/**
 * Class for random string generation
 */
object SuffixGenerator {
    private const val ALLOWED_CHARACTERS =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&**()"

    /**
     * Generate a [numChars] long string with pseudo-random characters
     */
    fun randomString(numChars: Int): String {
        val random = SecureRandom()
        val sb = StringBuffer()
        for (i in 0 until numChars) {
            sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])
        }
        return sb.toString()
    }
}
