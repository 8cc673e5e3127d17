/*
 * Warn has priority 1, so it beats Pass but loses to Fail in plus.
 */
package com.npaw.diagnostics.dsl

class Warn(val description: String = "") : Result(1)
