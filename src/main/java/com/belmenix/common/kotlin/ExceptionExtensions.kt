package com.belmenix.common.kotlin

/**
 * Starts at cause, so the receiver itself is excluded.
 */
fun Throwable.causes(): Sequence<Throwable> = generateSequence(cause) { it.cause }
fun Throwable.throwChain(): Sequence<Throwable> = generateSequence(this) { it.cause }
