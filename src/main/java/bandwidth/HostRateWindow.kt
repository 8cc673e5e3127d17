package bandwidth

/**
 * The recent download rates of one host, oldest first; [BandwidthEventListener] keeps at most
 * [maxSize] of them.
 */
class HostRateWindow(val maxSize: Int) {
    val buffer = RateBuffer()
}

/**
 * The ring buffer that [BandwidthEventListener] appends to and trims in place: [elements] holds the
 * rates (its length a power of two), [head] is the head index, [tail] the tail index and [mask] the
 * index mask (elements.size - 1).
 */
class RateBuffer {
    var head = 0
    var tail = 0
    var mask = 7
    var elements: Array<Any?> = arrayOfNulls(8)
}
