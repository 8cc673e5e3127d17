package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * SupervisorJob keeps one failing diagnostics run from cancelling the others. The handler logs
 * uncaught exceptions instead of letting them escape the scope.
 */
private val diagnosticsCoroutineScope = CoroutineScope(
    SupervisorJob()
        + Dispatchers.Default
        + CoroutineExceptionHandler { _, throwable ->
            Log.diagnostics.error("❌ Unhandled Exception while running Diagnostics: $throwable")
        }
)
/**
 * This one lock is shared by every launch, so actions run one at a time. It is not reentrant, so
 * joining a nested launch from inside an action would deadlock.
 */
private val diagnosticsMutex = Mutex()

/**
 * Launch a coroutine with a global lock and scope.
 *
 * @param action The suspend action to perform within the coroutine
 */
fun launchWithDiagnosticsLock(action: suspend () -> Unit): Job {
    return diagnosticsCoroutineScope.launch {
        diagnosticsMutex.withLock {
            action()
        }
    }
}

/**
 * Run a diagnostics test.
 *
 * @param block The DSL that describes the test
 */
fun runDiagnostics(block: DiagnosticsTestContainerScopeBlock): Job {
    return launchWithDiagnosticsLock {
        DiagnosticsTestContainerScope().block()
    }
}
