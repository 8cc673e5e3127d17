// Stand-in for the NPAW analytics SDK's com.npaw.shared.extensions.Log (not served): the SDK's
// shared log object with its per-module loggers; writes to android.util.Log at or above the
// level set on NpawPlugin.
package com.npaw.shared.extensions

import com.npaw.core.util.extensions.Log as CoreLog

object Log {
    /** One module's logger. */
    class Logger(private val tag: String) {
        fun error(message: String) = CoreLog.log(tag, CoreLog.Level.ERROR, message)
        fun warn(message: String) = CoreLog.log(tag, CoreLog.Level.WARNING, message)
        fun info(message: String) = CoreLog.log(tag, CoreLog.Level.INFO, message)
        fun debug(message: String) = CoreLog.log(tag, CoreLog.Level.DEBUG, message)
        fun verbose(message: String) = CoreLog.log(tag, CoreLog.Level.VERBOSE, message)
    }

    val core = Logger("NpawCore")
}
