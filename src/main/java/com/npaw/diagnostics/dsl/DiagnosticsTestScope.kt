package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log

/**
 * A DSL scope for writing diagnostics tests.
 *
 * @param title The title of the block of tests
 */
class DiagnosticsTestScope(title: String) : DiagnosticsScope("    ") {
    /**
     * Starting at Pass means a block with no tests reports as integrated.
     */
    var currentDiagnosis: Result = Pass()

    /**
     * The header is logged on construction, before any test in this scope runs.
     */
    init {
        Log.apply {
            diagnostics.info("--------------------")
            diagnostics.info("$title")
        }
    }

    /**
     * Initiate a diagnostic test and log the result.
     *
     * @param name The name of the test
     * @param block The block with the diagnostics test, which must return a [Result]
     */
    suspend fun test(name: String, block: suspend () -> Result) {
        val result = block()
        // Each result is folded into the running diagnosis that diagnose reports at the end.
        currentDiagnosis += result

        when (result) {
            is Pass -> logInfo("✅ [$name] ${result.description}")
            is Warn -> logWarning("❗ [$name] ${result.description}")
            is Fail -> logError("❌ [$name] ${result.description}")
        }
    }
}
