/*
 * Pass has priority 0, so it loses to Warn or Fail in plus.
 */
package com.npaw.diagnostics.dsl

class Pass(val description: String = "") : Result(0)
