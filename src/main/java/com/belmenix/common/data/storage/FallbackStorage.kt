/*
 * Wraps this ValueStorage in FallbackStorage, with the fallback supplied lazily or as one fixed
 * value.
 */
package com.belmenix.common.data.storage

fun <T> ValueStorage<T>.withFallback(fallback: () -> T): ValueStorage<T> =
	FallbackStorage(this, fallback)

fun <T : Any> ValueStorage<T>.withFallback(fallbackValue: T): ValueStorage<T> =
	withFallback(fallback = { fallbackValue })
