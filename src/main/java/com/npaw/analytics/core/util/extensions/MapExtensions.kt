/*
 * Merges string parameter maps and turns them into flat JSON-style text.
 */
package com.npaw.analytics.core.util.extensions

internal fun MutableMap<String, String>.concatTriggeredEventsAndJoinInParams(newParams: Map<String, String>) {
    for ((key, value) in newParams) {
        // A repeated triggeredEvents key is appended rather than replaced, so "start" plus "pause"
        // gives "start, pause"; other keys are overwritten.
        val updatedValue = if (key == "triggeredEvents" && this.containsKey(key)) {
            "${this[key]}, $value"
        } else {
            value
        }

        this[key] = updatedValue
    }
}

/**
 * Existing keys keep their values; only missing keys are copied.
 */
inline fun <reified K : Any, reified V : Any> MutableMap<K, V>.putAllIfAbsent(from: Map<K, V>) {
    from.forEach { (key, value) -> if (!this.containsKey(key)) this[key] = value }
}


internal fun Map<String, String>.toJsonString() =
    entries.joinToString(",", "{", "}") { (key, value) ->
        "\"$key\":\"$value\""
    }
