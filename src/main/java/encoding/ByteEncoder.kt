package encoding

/** Writes bytes as lower-case hexadecimal text, safe to put into a URL query as it is. */
object ByteEncoder {
    @JvmStatic
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
