package com.npaw.diagnostics.dsl

/**
 * Priorities are Pass 0, Warn 1 and Fail 2, so chaining plus keeps the worst result.
 */
sealed class Result(private val priority: Int) {
    // Keeps the result with the higher priority; on a tie this one wins.
    infix operator fun plus(value: Result): Result {
        return if (priority >= value.priority) this else value
    }
}
