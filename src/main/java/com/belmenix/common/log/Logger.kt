package com.belmenix.common.log

import android.util.Log

/**
 * Writes log lines. Lines come either whole through [write]/[log] or with a level and a tag
 * through [verbose] ... [error], which format them as "L/tag: message".
 */
public interface Logger {

    public fun write(msg: String)

    /** Writes [msg], followed by the stack trace of [e] when there is one. */
    public fun log(msg: String, e: Throwable? = null) {
        write(if (e == null) msg else "$msg\n${Log.getStackTraceString(e)}")
    }

    public fun verbose(tag: String, msg: String, e: Throwable? = null): Unit = log("V/$tag: $msg", e)

    public fun debug(tag: String, msg: String, e: Throwable? = null): Unit = log("D/$tag: $msg", e)

    public fun info(tag: String, msg: String, e: Throwable? = null): Unit = log("I/$tag: $msg", e)

    public fun warn(tag: String, msg: String, e: Throwable? = null): Unit = log("W/$tag: $msg", e)

    public fun error(tag: String, msg: String, e: Throwable? = null): Unit = log("E/$tag: $msg", e)

    public fun warn(tag: String, message: String): Unit = warn(tag, message, null)

    public fun error(tag: String, message: String): Unit = error(tag, message, null)
}

/**
 * A [Logger] on the Android log: leveled lines keep their level and tag, whole lines go out under
 * [tag] at info level.
 */
public open class TagLogger @JvmOverloads constructor(public val tag: String = "n7") : Logger {
    override fun write(msg: String) {
        Log.i(tag, msg)
    }

    override fun verbose(tag: String, msg: String, e: Throwable?) {
        Log.v(tag, msg, e)
    }

    override fun debug(tag: String, msg: String, e: Throwable?) {
        Log.d(tag, msg, e)
    }

    override fun info(tag: String, msg: String, e: Throwable?) {
        Log.i(tag, msg, e)
    }

    override fun warn(tag: String, msg: String, e: Throwable?) {
        Log.w(tag, msg, e)
    }

    override fun error(tag: String, msg: String, e: Throwable?) {
        Log.e(tag, msg, e)
    }
}

/** The logger used where none is given: the Android log. */
public class DefaultLogger : TagLogger()

/** A [Logger] that hands every line to [target]. */
public class LogSink(private val target: Logger) : Logger by target
