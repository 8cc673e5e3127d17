/*
 * Parses flat "key":"value" pairs, as toJsonString writes them, back into a map; a repeated key
 * keeps its last value.
 */
package com.npaw.analytics.core.util.extensions

internal fun String.toParamsMap(): Map<String, String> {
    val paramsPattern = Regex("\\\"(.*?)\\\"\\:\"(.*?)\"")
    val matches = paramsPattern.findAll(this)
    val paramsMap = mutableMapOf<String, String>()
    for (match in matches) {
        var key = match.groupValues[1]
        var value = match.groupValues[2]
        paramsMap[key] = value
    }
    return paramsMap
}
