/*
 * Wraps another BandwidthMeter and forwards every call to it. The two estimate getters also store
 * the value they return in a state flow. Two coroutines started at construction sample each flow
 * every intervalMs and log the latest value through BandwidthLogCollector. As a result, logging
 * happens at most once per interval, and only after a getter has stored a value different from the
 * previous one.
 */
package unnamed

import android.os.Handler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import com.belmenix.playnow.TagLog as Logger

@OptIn(FlowPreview::class)
class LoggingBandwidthMeter(
	val delegate: androidx.media3.exoplayer.upstream.BandwidthMeter,
	val logger: Logger,
) : androidx.media3.exoplayer.upstream.BandwidthMeter {

	val tag = "n7.BandwidthLogger"
	val intervalMs = 1_000L

	/**
	 * Both flows start with the delegate's estimates at construction time.
	 */
	private val bitrateFlow = MutableStateFlow(delegate.bitrateEstimate)
	private val ttfbFlow = MutableStateFlow(delegate.timeToFirstByteEstimateUs)

	val bitrateState: MutableStateFlow<Long> = bitrateFlow

	val ttfbState: MutableStateFlow<Long> = ttfbFlow

	init {
		// SupervisorJob keeps one failing collector from cancelling the other, and both run on
		// Dispatchers.Default.
		CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
			launch { bitrateState.sample(intervalMs).collect(BandwidthLogCollector(0, this@LoggingBandwidthMeter)) }
			launch { ttfbState.sample(intervalMs).collect(BandwidthLogCollector(1, this@LoggingBandwidthMeter)) }
		}
	}

	// Groups the digits in threes from the right, separated by underscores.
	fun formatBitrate(bits: Long): String {
		// For example, 1234567 reverses to "7654321", chunks to "765", "432", "1", joins to
		// "765_432_1" and reverses back to "1_234_567".
		return bits.toString().reversed()
			.chunked(3)
			.joinToString("_")
			.reversed()
	}

	override fun getTimeToFirstByteEstimateUs(): Long {
		// apply returns the delegate's value unchanged after storing it. Storing a value equal to
		// the current one triggers no new emission from the state flow.
		return delegate.timeToFirstByteEstimateUs.apply { ttfbFlow.value = this }
	}

	override fun getTransferListener(): androidx.media3.datasource.TransferListener? {
		return delegate.transferListener
	}

	override fun getBitrateEstimate(): Long {
		return delegate.bitrateEstimate.apply { bitrateFlow.value = this }
	}

	override fun addEventListener(handler: Handler, eventListener: androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener) {
		delegate.addEventListener(handler, eventListener)
	}

	override fun removeEventListener(eventListener: androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener) {
		delegate.removeEventListener(eventListener)
	}
}
