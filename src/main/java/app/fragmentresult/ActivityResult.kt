package app.fragmentresult

import android.content.Intent

/**
 * Holds a result code and the returned Intent, which may be null.
 */
data class ActivityResult(
    val code: Int,
    val data: Intent?
)
