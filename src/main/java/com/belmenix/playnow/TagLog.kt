package com.belmenix.playnow

import android.util.Log

/**
 * The app's log writer: each call names its tag ("n7.PlayerVM", "app.MainActivity" ...), a message
 * and an optional throwable, and goes to android.util.Log at the level its name says. The short
 * names (d, i, v, w, e) and the long ones (debug, info, verbose, warn, error) are the same levels.
 */
open class TagLog {

    fun v(tag: String, msg: String, e: Throwable? = null) {
        Log.v(tag, msg, e)
    }

    fun d(tag: String, msg: String, e: Throwable? = null) {
        Log.d(tag, msg, e)
    }

    fun i(tag: String, msg: String, e: Throwable? = null) {
        Log.i(tag, msg, e)
    }

    fun w(tag: String, msg: String, e: Throwable? = null) {
        Log.w(tag, msg, e)
    }

    fun e(tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }

    fun verbose(tag: String, msg: String, e: Throwable? = null) {
        Log.v(tag, msg, e)
    }

    fun debug(tag: String, msg: String, e: Throwable? = null) = d(tag, msg, e)

    fun info(tag: String, msg: String, e: Throwable? = null) = i(tag, msg, e)

    fun warn(tag: String, msg: String, e: Throwable? = null) = w(tag, msg, e)

    fun error(tag: String, msg: String, e: Throwable? = null) {
        Log.e(tag, msg, e)
    }

    /** A plain log line is written at debug level. */
    fun log(tag: String, msg: String, e: Throwable? = null) = d(tag, msg, e)

    fun logD(tag: String, msg: String, e: Throwable? = null) = d(tag, msg, e)

    /** A message without its own tag is written as a warning under the app's common tag. */
    fun a(msg: String, e: Throwable? = null) = w(DEFAULT_TAG, msg, e)

    private companion object {
        const val DEFAULT_TAG = "n7"
    }
}
