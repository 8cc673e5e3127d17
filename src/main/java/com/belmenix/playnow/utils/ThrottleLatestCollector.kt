/*
 * Forwards each value downstream, then suspends for delayMillis, so the upstream's emit waits and
 * values pass at most once per delay.
 */
package com.belmenix.playnow.utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class ThrottleLatestCollector<T>(
    private val delayMillis: Long,
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(value)
        delay(delayMillis)
    }
}
