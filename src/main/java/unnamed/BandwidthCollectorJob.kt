package unnamed

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch

// Collects the bitrate and the TTFB updates side by side, both throttled to the meter's interval.
@OptIn(FlowPreview::class)
suspend fun LoggingBandwidthMeter.collectBandwidth() {
    // Each collect suspends until its flow ends, which a state flow never does, so each runs in
    // its own child.
    coroutineScope {
        launch { bitrateState.sample(intervalMs).collect(BandwidthLogCollector(0, this@collectBandwidth)) }
        launch { ttfbState.sample(intervalMs).collect(BandwidthLogCollector(1, this@collectBandwidth)) }
    }
}
