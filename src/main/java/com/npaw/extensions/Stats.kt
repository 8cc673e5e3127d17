package com.npaw.extensions

/**
 * Returns current minus last for the property, e.g. 10 and 7 give 3; null current or property
 * gives null, missing last counts as 0 and a zero delta gives null.
 */
fun <T> deltaLong(current: T, last: T?, property: (T) -> Long?): Long? {
    val currentValue = current?.let { property(it) } ?: return null
    val lastValue = last?.let { property(it) } ?: 0L
    val delta = currentValue - lastValue
    return if (delta == 0L) null else delta
}

/**
 * Same as deltaLong for Int values.
 */
fun <T> deltaInt(current: T, last: T?, property: (T) -> Int?): Int? {
    val currentValue = current?.let { property(it) } ?: return null
    val lastValue = last?.let { property(it) } ?: 0
    val delta = currentValue - lastValue
    return delta.takeIf { it != 0 }
}

/**
 * Same rules for Double values; only an exact 0.0 difference is turned into null.
 */
fun <T> deltaDouble(current: T, last: T?, property: (T) -> Double?): Double? {
    val currentValue = current?.let { property(it) } ?: return null
    val lastValue = last?.let { property(it) } ?: 0.0
    val delta = currentValue - lastValue
    return delta.takeIf { it != 0.0 }
}
