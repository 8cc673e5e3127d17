// Stand-in for the NPAW analytics SDK's com.npaw.extensions.Log (not served): the global log
// level and the per-module loggers (the project's own com.npaw.extensions.Logger writes them).
package com.npaw.extensions

object Log {
    enum class Level(val value: Int) {
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARNING(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR)
    }

    @Volatile
    var level: Level = Level.ERROR
        private set

    fun setLevel(level: Level) {
        this.level = level
    }

    internal val core = Logger("NpawCore")
    internal val analytics = Logger("NpawAnalytics")
    internal val diagnostics = Logger("NpawDiagnostics")
    internal val balancer = Logger("NpawBalancer")
}
