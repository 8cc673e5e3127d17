// Stand-in for the NPAW analytics SDK's com.npaw.core.util.extensions.Log (not served): the SDK's
// log levels, as given to NpawPlugin.Builder.setLogLevel.
package com.npaw.core.util.extensions

object Log {
    enum class Level(val value: Int) {
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARNING(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR),
        SILENT(Int.MAX_VALUE)
    }

    /** Messages below this level are not written. */
    @Volatile
    var level: Level = Level.ERROR

    internal fun log(tag: String, level: Level, message: String) {
        if (level.value >= this.level.value && level != Level.SILENT) {
            android.util.Log.println(level.value, tag, message)
        }
    }
}
