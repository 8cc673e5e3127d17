package app.fragmentresult

import android.content.Intent

/**
 * Holds a result code and the returned Intent, which may be null.
 */
data class ActivityResult(
    val code: Int,
    val data: Intent?
) {
    /** The form the purchase screens build: the returned Intent first, then the code. */
    constructor(data: Intent?, code: Int) : this(code, data)
}
