package unnamed

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.sample

// Collects the bitrate updates first, then the TTFB updates, both throttled to the meter's interval.
@OptIn(FlowPreview::class)
suspend fun LoggingBandwidthMeter.collectBandwidth() {
    bitrateState.sample(intervalMs)
        .collect(BandwidthLogCollector(0, this))
    // Runs only once the bitrate collection completes, because collect suspends until its flow
    // ends.
    ttfbState.sample(intervalMs)
        .collect(BandwidthLogCollector(1, this))
}
