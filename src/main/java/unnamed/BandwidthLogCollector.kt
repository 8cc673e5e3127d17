/*
 * Collects sampled values, and kind selects what each emission does: 0 logs a bitrate, 1 logs a
 * time-to-first-byte estimate, and any other kind increments an IntRef counter. The target must be
 * a LoggingBandwidthMeter for kinds 0 and 1, or the cast throws.
 */
package unnamed

import androidx.media3.common.C
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class BandwidthLogCollector(
    private val kind: Int,
    private val target: Any,
) : FlowCollector<Any> {

	override suspend fun emit(value: Any) {
		when (kind) {
			0 -> {
				(value as Number).toLong().also {
					(target as LoggingBandwidthMeter).apply {
						logger.d(tag, "BandwidthMeter.getBitrateEstimate() = ${formatBitrate(it)}b/s", null)
					}
				}
			}
			1 -> {
				(value as Number).toLong().also {
					// Skip the unset time value.
					if (it != C.TIME_UNSET) {
						(target as LoggingBandwidthMeter).apply {
							logger.d(tag, "BandwidthMeter.getTimeToFirstByteEstimateUs() = ${formatBitrate(it)}", null)
						}
					}
				}
			}
			else -> {
				(target as Ref.IntRef).apply { element++ }
			}
		}
	}
}
