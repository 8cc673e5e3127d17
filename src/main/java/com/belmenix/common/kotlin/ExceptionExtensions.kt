/*
 * Walks a throwable's cause links as lazy sequences, starting either at its first cause or at the
 * throwable itself.
 */
package com.belmenix.common.kotlin

/**
 * Excludes the receiver and is empty when cause is null.
 */
fun Throwable.causes(): Sequence<Throwable> = generateSequence(cause) { it.cause }
val Throwable.causes: Sequence<Throwable> get() = causes()
fun Throwable.throwChain(): Sequence<Throwable> = generateSequence(this) { it.cause }

/** The receiver followed by its causes, innermost last. */
val Throwable.causeChain: Sequence<Throwable> get() = throwChain()

fun causeChain(throwable: Throwable): Sequence<Throwable> = throwable.throwChain()
