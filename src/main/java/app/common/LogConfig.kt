package app.common

import app.multi.MiscUtils

/** Whether the push (CMG) code logs its debug lines: the shared debug-logging switch. */
object LogConfig {
    val enabled: Boolean get() = MiscUtils.debugLogging
}
