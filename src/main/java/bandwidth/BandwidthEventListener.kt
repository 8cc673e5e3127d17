/*
 * Measures per-host download throughput from OkHttp call events and reports response latency for
 * selected URLs. callStart and responseBodyStart stamp each Call; responseBodyStart then reports
 * the time to first byte to matching requestListeners. responseBodyEnd filters by body size, host,
 * path and transfer time, then turns the byte count and transfer time into a rate. It appends that
 * rate to the host's rolling window and hands a BandwidthMeasurement to listener.
 */
package bandwidth

import app.result.ResultCallback
import com.belmenix.playnow.AppLogger
import okhttp3.Call
import okhttp3.EventListener
import java.util.WeakHashMap

class BandwidthEventListener : EventListener() {

    var listener: ResultCallback? = null

    val hostBandwidth = mutableMapOf<String, HostRateWindow>()

    /**
     * Weak keys let stamps for unreferenced calls be collected; every access is synchronized
     * because WeakHashMap is not thread-safe and events for different calls can arrive on
     * different threads.
     */
    val callStartTimes = WeakHashMap<Call, Long>()

    val responseStartTimes = WeakHashMap<Call, Long>()

    /**
     * An entry matches when the host ends with hostSuffix and the URL contains every urlParts
     * entry; an empty urlParts list matches any URL on that host.
     */
    val requestListeners = mutableListOf<ControllerInfo>()

    val windowSize = 10

    val excludedHostSuffixes = mutableListOf<String>()

    val excludedPaths = mutableListOf<String>()

    val minElapsedMs = 10L // ignore transmissions shorter than this

    val minBodyBytes: Long = 10000 // ignore small requests

    override fun responseBodyStart(call: Call) {
        synchronized(responseStartTimes) { responseStartTimes[call] = System.currentTimeMillis() }

        // The first-byte stamp is stored before this lookup, so responseBodyEnd can still use it;
        // without a start stamp no request listener is told.
        val start = synchronized(callStartTimes) { callStartTimes[call] } ?: return
        val responseTimeMs = System.currentTimeMillis() - start

        // check if there is any listener who wants to consume this info
        for (listenerInfo in requestListeners) {
            val httpUrl = call.request().url
            val host = httpUrl.host
            val url = httpUrl.toString()
            if (host.endsWith(listenerInfo.hostSuffix) && listenerInfo.urlParts.all { url.contains(it) }) {
                AppLogger.d(
                    "n7.RequestMeteringListener",
                    "Call: $httpUrl, Response time: $responseTimeMs ms",
                    null
                )
                listenerInfo.callback.invoke(responseTimeMs)
            }
        }
    }

    override fun callStart(call: Call) {
        synchronized(callStartTimes) { callStartTimes[call] = System.currentTimeMillis() }
    }

    override fun callEnd(call: Call) {
        val end = System.currentTimeMillis()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {

        // ignore small requests for checking bandwidth
        if (byteCount < minBodyBytes) {
            return
        }

        val httpUrl = call.request().url
        val host = httpUrl.host
        val url = httpUrl.toString()

        for (excludedHostSuffix in excludedHostSuffixes) {
            if (host.endsWith(excludedHostSuffix)) {
                return
            }
        }

        for (excludedPath in excludedPaths) {
            if (url.contains(excludedPath)) {
                return
            }
        }

        val endTime = System.currentTimeMillis()
        val firstByteTime = synchronized(responseStartTimes) { responseStartTimes[call] } ?: return
        val callStart = synchronized(callStartTimes) { callStartTimes[call] } ?: return

        // waitTimeMs runs from call start to the first body byte, while the rate uses only
        // responseTimeMs, the body transfer.
        val waitTimeMs = firstByteTime - callStart
        val responseTimeMs = endTime - firstByteTime
        if (responseTimeMs < minElapsedMs) {
            return
        }

        // bytes per second
        val elapsedSec = responseTimeMs / 1000.0
        // Example: 500000 bytes over 250 ms gives elapsedSec 0.25 and a rate of 2000000 bytes per
        // second.
        val rate = byteCount / elapsedSec
        // The host map and buffers are changed here only inside this lock, so two body ends for
        // one host cannot interleave their buffer updates.
        synchronized(hostBandwidth) {
        val baseBw: HostRateWindow = hostBandwidth.getOrPut(host) { HostRateWindow(windowSize) }

        // append the rate to the host's ring buffer, doubling its capacity when it is full
        val buffer = baseBw.buffer
        // buffer.mask is the index mask, so the array length must stay a power of two; mask is
        // reset to newLength - 1 on growth.
        val tail = buffer.tail
        buffer.elements[tail] = rate
        buffer.tail = (tail + 1) and buffer.mask
        // Tail meeting head means the array is full. For example, with 16 slots, head 0 and tail
        // 15, writing slot 15 wraps tail to 0. The array then doubles to 32 and both runs are
        // copied in order, giving head 0, tail 16 and mask 31.
        if (buffer.tail == buffer.head) {
            val elements = buffer.elements
            val oldLength = elements.size
            val headLength = oldLength - buffer.head
            val newLength = oldLength shl 1
            if (newLength < 0) {
                throw RuntimeException("Max array capacity exceeded")
            }
            val newElements = arrayOfNulls<Any>(newLength)
            System.arraycopy(elements, buffer.head, newElements, 0, headLength)
            System.arraycopy(buffer.elements, 0, newElements, headLength, buffer.head)
            buffer.elements = newElements
            buffer.head = 0
            buffer.tail = oldLength
            buffer.mask = newLength - 1
        }

        // drop the oldest rates beyond the window size
        val size = (buffer.tail - buffer.head) and buffer.mask
        val excess = size - baseBw.maxSize
        if (excess > 0) {
            if (excess > size) {
                throw ArrayIndexOutOfBoundsException()
            }
            val elements = buffer.elements
            var head = buffer.head
            var end = elements.size
            // Clearing first stops at the array end. For example, length 16, head 14 and excess 3
            // clear slots 14 and 15; then wrapped 1 clears slot 0 and head becomes 1.
            if (excess < end - head) {
                end = head + excess
            }
            while (head < end) {
                elements[head] = null
                head++
            }
            val cleared = end - buffer.head
            val wrapped = excess - cleared
            buffer.head = (buffer.head + cleared) and buffer.mask
            if (wrapped > 0) {
                for (index in 0 until wrapped) {
                    elements[index] = null
                }
                buffer.head = wrapped
            }
        }
        }

        val measurement = BandwidthMeasurement(
            host = host,
            bitsPerSecond = rate,
            waitTime = waitTimeMs,
            responseTime = responseTimeMs
        )
        listener?.invoke(measurement)
    }
}
