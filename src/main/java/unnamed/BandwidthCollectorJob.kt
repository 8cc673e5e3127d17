package unnamed

import flowutil.AnalyticsSender

// Collects the bitrate updates first, then the TTFB updates, both throttled to the meter's interval.
suspend fun LoggingBandwidthMeter.collectBandwidth() {
    AnalyticsSender.throttle(bitrateState, intervalMs)
        .collect(BandwidthStateCollector(0, this))
    // Runs only once the bitrate collection completes, because collect suspends until its flow
    // ends.
    AnalyticsSender.throttle(ttfbState, intervalMs)
        .collect(BandwidthStateCollector(1, this))
}
