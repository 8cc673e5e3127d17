package utils

import android.util.Log
import app.multi.MiscUtils

/** The CMG client's log: debug and info lines only while CMG debug logging is on, errors always. */
object CmgLogger {
    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (MiscUtils.debugLogging) Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (MiscUtils.debugLogging) Log.i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
