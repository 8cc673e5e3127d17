package unnamed

import android.os.Handler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import logging.Logger

@OptIn(FlowPreview::class)
class LoggingBandwidthMeter(
	val delegate: N0.d_2,
	val logger: Logger,
) : N0.d_2 {

	val tag = "n7.BandwidthLogger"
	val intervalMs = 1_000L

	/**
	 * Seeded from the delegate at construction.
	 */
	private val bitrateFlow = MutableStateFlow(delegate.e())
	private val ttfbFlow = MutableStateFlow(delegate.a())

	val bitrateState: MutableStateFlow<Long> = bitrateFlow

	val ttfbState: MutableStateFlow<Long> = ttfbFlow

	init {
		// sample emits only the latest value in each 1000 ms window, and only if a new value
		// arrived. StateFlow ignores writes equal to the current value.
		CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
			launch { bitrateState.sample(intervalMs).collect(BandwidthLogCollector(0, this@LoggingBandwidthMeter)) }
			launch { ttfbState.sample(intervalMs).collect(BandwidthLogCollector(1, this@LoggingBandwidthMeter)) }
		}
	}

	// Groups the digits in threes from the right, separated by underscores.
	fun formatBitrate(bits: Long): String {
		// For 1234567: reversed gives "7654321", chunks "765", "432", "1", joined gives
		// "765_432_1", reversed again gives "1_234_567".
		return bits.toString().reversed()
			.chunked(3)
			.joinToString("_")
			.reversed()
	}

	override fun a(): Long {
		// Only values the player actually reads are recorded.
		return delegate.a().apply { ttfbFlow.value = this }
	}

	override fun d(): t0.u_2? {
		return delegate.d()
	}

	override fun e(): Long {
		return delegate.e().apply { bitrateFlow.value = this }
	}

	override fun f(handler: Handler, eventListener: w0.w_2) {
		delegate.f(handler, eventListener)
	}
}
