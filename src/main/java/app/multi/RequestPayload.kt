package app.multi

import android.util.Pair

/**
 * A small holder the code builds with a kind: kind 2 carries the image header parsers and the
 * array pool for the animated-image decoders; kind 19 is an encrypted request payload, whose
 * parameters ("key", "data") and IV are set after it is built.
 */
class RequestPayload(val kind: Int, val first: Any?, val second: Any?) {

    constructor(kind: Int, flag: Boolean) : this(kind, flag, null)

    var encryptedParams: List<Pair<String, String?>>? = null

    /** The form pairs the request posts (the encrypted "key"/"data" pairs). */
    val formParams: List<Pair<String, String?>>? get() = encryptedParams

    var iv: String? = null
}

/** The encrypted request payload (kind 19), under the name the messaging tasks use. */
typealias EncryptedPayload = RequestPayload
