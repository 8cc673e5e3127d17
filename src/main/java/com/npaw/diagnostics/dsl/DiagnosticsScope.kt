package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log

/**
 * Plain scopes are not suspend, unlike test blocks. The DSL marker stops nested blocks from
 * implicitly calling an outer receiver.
 */
typealias DiagnosticsScopeBlock = (@DiagnosticsDslMarker DiagnosticsScope).() -> Unit
typealias DiagnosticsTestScopeBlock = suspend (@DiagnosticsDslMarker DiagnosticsTestScope).() -> Unit

/**
 * A DSL scope for writing diagnostics tests.
 * Warning: Functions within this scope should NOT be marked as suspend! They are not suspended and invoking suspend functions from them might cause issues.
 * For asynchronous functions use `launch` instead, or other asynchronous functions (eg: `runDiagnostics` or `runBlocking`)
 *
 * @param logPrefix The prefix to display before each line logged by this scope's functions
 */
@DiagnosticsDslMarker
open class DiagnosticsScope(private val logPrefix: String) {
    /**
     * Log an error to the diagnostics console.
     *
     * @param message The log message to display
     */
    fun logError(message: String) {
        // The prefix is joined directly with no separator. Test scopes pass four spaces so their
        // lines indent under the title, and the container passes an empty prefix.
        Log.diagnostics.error("${logPrefix}$message")
    }

    /**
     * log information to the diagnostics console.
     *
     * @param message The log message to display
     */
    fun logInfo(message: String) {
        Log.diagnostics.info("${logPrefix}$message")
    }

    /**
     * log a warning to the diagnostics console.
     *
     * @param message The log message to display
     */
    fun logWarning(message: String) {
        Log.diagnostics.warn("${logPrefix}$message")
    }
}
