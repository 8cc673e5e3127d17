/*
 * The base renderer error; its message is "Fatal <id> exception" when isFatal is true, otherwise
 * "<id> exception".
 */
package com.belmenix.playnow.player.renderer

open class RendererException(
    val rendererId: String,
    val isFatal: Boolean = false,
    cause: Throwable? = null
) : Exception(if (isFatal) "Fatal $rendererId exception" else "$rendererId exception", cause) {
    override fun toString(): String {
        // Includes the cause's own cause when present
        val suppressed = cause?.let {
            if (it.cause != null) {
                "$it:\n${it.cause}"
            } else {
                it.toString()
            }
        } ?: ""
        return "RendererException($rendererId, fatal:$isFatal, cause:$suppressed)"
    }
}
