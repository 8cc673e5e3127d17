/*
 * Writes tagged messages to android.util.Log, dropping those below the global Log.level threshold
 * unless the logger was created with ignoreLevel set; every public method forwards its message
 * with a fixed level to one shared filter.
 */
package com.npaw.extensions

internal class Logger(private val tag: String, private val ignoreLevel: Boolean = false) {
    private fun reportLogMessage(level: Log.Level, message: String) {
        // A message passes when its level's value is at least the threshold's value, so a lower
        // threshold lets more levels through.
        if (ignoreLevel || Log.level.value <= level.value) {
            when (level) {
                Log.Level.ERROR -> android.util.Log.e(tag, message)
                Log.Level.WARNING -> android.util.Log.w(tag, message)
                Log.Level.INFO -> android.util.Log.i(tag, message)
                Log.Level.DEBUG -> android.util.Log.d(tag, message)
                Log.Level.VERBOSE -> android.util.Log.v(tag, message)
            }

        }
    }

    fun error(message: String) {
        reportLogMessage(Log.Level.ERROR, message)
    }

    fun warn(message: String) {
        reportLogMessage(Log.Level.WARNING, message)
    }

    fun info(message: String) {
        reportLogMessage(Log.Level.INFO, message)
    }

    fun debug(message: String) {
        reportLogMessage(Log.Level.DEBUG, message)
    }

    fun verbose(message: String) {
        reportLogMessage(Log.Level.VERBOSE, message)
    }
}
