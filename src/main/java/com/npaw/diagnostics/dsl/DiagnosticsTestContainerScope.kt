package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log

typealias DiagnosticsTestContainerScopeBlock = suspend (@DiagnosticsDslMarker DiagnosticsTestContainerScope).() -> Unit

class DiagnosticsTestContainerScope : DiagnosticsScope("") {
    /**
     * Diagnose a set of checks, grouped together, providing a final result for the provided set of [Result]s present in this test.
     *
     * @param title The title of the block of tests
     * @param block The DSL that describes the block of tests, acting as the main function or entry point for diagnostics tests in a block
     */
    suspend fun diagnose(title: String, block: DiagnosticsTestScopeBlock) {
        // Building the scope logs the header first, so the header always comes before the block's
        // own output.
        DiagnosticsTestScope("$title Certification").apply {
            block()
        }.apply {
            // The verdict is taken only after the whole block has run, so it reflects every test
            // result added to currentDiagnosis.
            when (currentDiagnosis) {
                is Pass -> Log.diagnostics.info("✅ $title is integrated!")
                is Warn -> Log.diagnostics.warn("❗ $title might not be integrated!")
                is Fail -> Log.diagnostics.error("❌ $title is NOT integrated!")
            }
        }
    }
}
