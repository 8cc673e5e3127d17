package app.encoding

/**
 * Stands where the code reads values that it keeps encoded (the CMG Firebase key in
 * CmgInitializer). This build decodes none of them: [decode] always fails, so whatever needs such
 * a value is not set up and says so in its own error handling.
 */
object StringDecoder {
    @JvmStatic
    fun decode(encoded: String): ByteArray =
        throw UnsupportedOperationException("Encoded values are not decoded in this build")
}
