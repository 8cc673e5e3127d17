package com.belmenix.playnow.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Passes each upstream value on, then waits delayMillis before taking the next one.
fun <T> Flow<T>.throttleLatest(delayMillis: Long): Flow<T> = flow {
    // Upstream stays suspended during each delay, so values are delayed but never dropped.
    collect(ThrottleLatestCollector(delayMillis, downstream = this))
}
