/*
 * Renders map entries as "key: value" joined by the separator, e.g. "a: 1, b: 2".
 */
package com.npaw.diagnostics.utils

fun <K, V> Map<K, V>.prettyString(separator: CharSequence = ", "): String {
    return map { "${it.key}: ${it.value}" }.joinToString(separator)
}
