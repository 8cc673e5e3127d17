/*
 * Holds one host's rate sample and timings; toString truncates the rate, multiplies by 8 and
 * groups digits, so 2000000.0 prints as 16_000_000.
 */
package bandwidth

data class BandwidthMeasurement(

    val host: String,

    val bitsPerSecond: Double, // we take only .toInt() of this (sorry)

    val waitTime: Long,

    val responseTime: Long
) {

    override fun toString(): String {
        val bps: String = (bitsPerSecond.toInt() * 8).toString()
            .reversed().chunked(3).joinToString("_").reversed()

        return "BandwidthMeasurement(host=$host, bitsPerSecond=$bps, waitTime=${waitTime}ms, responseTime=${responseTime}ms)"
    }
}
