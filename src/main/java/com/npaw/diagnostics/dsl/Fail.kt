/*
 * Fail has priority 2, so it beats Warn and Pass when combined with plus.
 */
package com.npaw.diagnostics.dsl

class Fail(val description: String = "") : Result(2)
