/*
 * Gives a throwable an identity for use as a key in the throttle's map. Two signatures are equal
 * when their throwables have the same class and the same top stack frame, and hashCode hashes that
 * same frame. For a RendererException, equals compares the top frames of the causes when both have
 * a cause, and the exceptions' own top frames when neither does. A cause on only one side never
 * matches.
 */
package app.errors.throttle

import com.belmenix.playnow.player.renderer.RendererException

/**
 * Class used as a signature of a [throwable] for throttle mechanism
 */
internal class ThrowableSignature(val throwable: Throwable) {
    override fun equals(other: Any?): Boolean {
        // Null or any object that is not a ThrowableSignature is unequal.
        val otherSig = (other as? ThrowableSignature) ?: return false

        // Only this side's type picks the branch; the other throwable is compared as a plain
        // Throwable, and its class must still match.
        val (matchClass, matchTrace) = if (throwable is RendererException) {
            val rendererThrowable = throwable as RendererException
            val otherRendererThrowable = otherSig.throwable

            val rendererExceptionOriginCause = rendererThrowable.cause
            val otherRendererExceptionOriginCause = otherRendererThrowable.cause
            // For example, two renderer exceptions created at different places still match when
            // their causes were thrown from the same first frame. A null pair here makes
            // matchTrace false.
            val elementDescription = if (rendererExceptionOriginCause != null && otherRendererExceptionOriginCause != null) {
                rendererThrowable.cause?.stackTrace to otherRendererThrowable.cause?.stackTrace
            } else if (rendererExceptionOriginCause == null && otherRendererExceptionOriginCause == null) {
                rendererThrowable.stackTrace to otherRendererThrowable.stackTrace
            } else {
                null
            }

            (throwable.javaClass == otherRendererThrowable.javaClass) to (elementDescription != null && elementDescription.first?.getOrNull(0) == elementDescription.second?.getOrNull(0))
        } else {
            (throwable.javaClass == otherSig.throwable.javaClass) to (throwable.stackTrace.getOrNull(0) == otherSig.throwable.stackTrace.getOrNull(
                    0))
        }
        return matchClass && matchTrace
    }

    /**
     * Hashes the cause's top frame when the cause exists and has a frame, otherwise the
     * exception's own top frame. An empty trace hashes to 0.
     */
    override fun hashCode(): Int {
        if (throwable is RendererException) {
            val rendererExceptionOriginCause = throwable.cause
            // Falls back to the exception's own trace when the cause has no usable first element
            rendererExceptionOriginCause?.stackTrace?.getOrNull(0)?.let { return it.hashCode() }
            return throwable.stackTrace.getOrNull(0)?.hashCode() ?: 0
        }
        return throwable.stackTrace.getOrNull(0)?.hashCode() ?: 0
    }
}
