package bandwidth

/**
 * The recent download rates of one host, oldest first; [BandwidthEventListener] keeps at most
 * [maxSize] of them.
 */
class PlaybackSource(val maxSize: Int) {
    val buffer = RateBuffer()
}

/**
 * The ring buffer that [BandwidthEventListener] appends to and trims in place: [d] holds the
 * elements (its length a power of two), [a] is the head index, [b] the tail index and [c] the
 * index mask (d.size - 1).
 */
class RateBuffer {
    var a = 0
    var b = 0
    var c = 7
    var d: Array<Any?> = arrayOfNulls(8)
}
