package errors

import app.util.errors

/** Helpers on throwables. */
object ThrowableUtils {
    /** The throwable, then its cause, the cause's cause and so on. */
    @JvmStatic
    fun causeChain(throwable: Throwable): Sequence<Throwable> = throwable.errors()
}
