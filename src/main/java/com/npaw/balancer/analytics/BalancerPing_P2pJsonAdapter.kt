/*
 * Converts the peer-to-peer section of a balancer ping between JSON and BalancerPing.P2p with
 * Moshi, mapping 27 snake_case keys to the class's properties. fromJson reads keys in any order
 * through a lookup table and keeps each value in a local. It also records in a bit mask which
 * optional keys were present. If all of them were present it calls the primary constructor;
 * otherwise it calls the Kotlin default-argument constructor, found by reflection and cached, so
 * absent keys take the class defaults. toJson writes every key in a fixed order, and both
 * directions share five type adapters obtained once from the Moshi instance.
 */
package com.npaw.balancer.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for the [p2p service][BalancerPing.P2p]
 */
internal class BalancerPing_P2pJsonAdapter(moshi: Moshi) :
    JsonAdapter<BalancerPing.P2p>() {
    /**
     * Caches the default-argument constructor, which is looked up on the first read that lacks an
     * optional key. Volatile makes a write by one thread visible to the others. Two threads may
     * both perform the lookup, and whichever result is written last is the one kept.
     */
    @Volatile
    private var constructorRef: Constructor<BalancerPing.P2p>? = null

    /**
     * Order matters here. selectName returns the position of a matched key in this list, and those
     * positions are both the branch numbers in fromJson and the bit positions in the presence
     * mask, from resource at 2 to late_downloaded_bytes at 26. Inserting or reordering a key means
     * renumbering the branches, the masks, the final comparison and the constructor arguments.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of(
            "provider",
            "profile_name",
            "resource",
            "time",
            "downloaded_bytes",
            "downloaded_chunks",
            "uploaded_time",
            "uploaded_bytes",
            "uploaded_chunks",
            "response_time",
            "video_time",
            "video_downloaded_bytes",
            "video_downloaded_chunks",
            "min_bandwidth",
            "max_bandwidth",
            "min_ping_time",
            "avg_ping_time",
            "max_ping_time",
            "active_peers",
            "peers",
            "errors",
            "missed_downloaded_chunks",
            "timeout_errors",
            "other_errors",
            "late_uploaded_chunks",
            "late_uploaded_bytes",
            "late_downloaded_bytes"
        )

    /**
     * Serves provider and profile_name. It can yield null for a JSON null, and fromJson turns that
     * into an unexpectedNull error. The last argument only names a property for Moshi's
     * diagnostics.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "provider")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lastDownloadedVideoOriginalUrl")

    /**
     * Boxed javaObjectType is requested so that null can be represented. Each adapter of this kind
     * is reused for every key of its type.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "responseTimeMilliseconds")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "responseCount")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "averageResponseTimeMilliseconds")

    /**
     * Reads one JSON object into a P2p. Unknown keys are skipped, and a repeated key keeps its
     * last value. Provider and profile_name must be present and non-null, while every other key
     * may be absent or null. An absent key and an explicit null differ: only an absent key falls
     * back to the constructor default.
     */
    @Suppress("NestedBlockDepth")
    override fun fromJson(reader: JsonReader): BalancerPing.P2p {
        // Bit i stands for the key at options index i. Starting at -1 marks every parameter as
        // "use default", and reading an optional key clears its bit. Bits 0 and 1 (provider and
        // profile_name) and bits 27 to 31 are never cleared.
        var primaryBinderMask: Int = -1
        // Required values stay null until read. If one is still null after the loop, its key was
        // absent and missingProperty is thrown.
        var p2pProvider: String? = null
        var p2pResourceDeliverMethod: String? = null
        // Optional locals hold null both when the key is absent and when its JSON value is null;
        // only the mask tells these two cases apart.
        var p2pDownloadedVideoOriginalUrl: String? = null
        var p2pResponseTimeMilliseconds: Long? = null
        var p2pResponseBodyBytes: Long? = null
        var p2pResponseCount: Int? = null
        var p2pUploadedTimeMilliseconds: Long? = null
        var p2pUploadedBytes: Long? = null
        var p2pUploadedCount: Int? = null
        var p2pAverageResponseTimeMilliseconds: Double? = null
        var p2pVideoResponseTimeMilliseconds: Long? = null
        var p2pVideoResponseBodyBytes: Long? = null
        var p2pVideoResponseCount: Int? = null
        var p2pMinimumBandwidthBitsPerSecond: Double? = null
        var p2pMaximumBandwidthBitsPerSecond: Double? = null
        var p2pMinimumLatencyMilliseconds: Long? = null
        var p2pAverageLatencyMilliseconds: Double? = null
        var p2pMaximumLatencyMilliseconds: Long? = null
        var p2pActivePeers: Int? = null
        var p2pPeers: Int? = null
        var p2pErrors: Int? = null
        var p2pMissedDownloadedChunks: Int? = null
        var p2pTimeoutErrors: Int? = null
        var p2pOtherErrors: Int? = null
        var p2pDiscardedUploadedChunks: Int? = null
        var p2pDiscardedUploadedBytes: Long? = null
        var p2pDiscardedDownloadedBytes: Long? = null

        // beginObject fails unless the next token opens an object, so an array or a scalar raises
        // an error instead of producing a P2p.
        reader.beginObject()

        while (reader.hasNext()) {
            // A result of -1 means no key matched. In that case the name is left unread, so it has
            // to be skipped before its value.
            when (reader.selectName(options)) {
                // Name was unknown to us.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // provider
                0 -> p2pProvider = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("provider", "provider", reader)

                // profile_name
                1 -> p2pResourceDeliverMethod = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "profile_name", reader)

                // resource
                2 -> {
                    // No null check here, unlike the two required keys, so a JSON null is stored
                    // as is.
                    p2pDownloadedVideoOriginalUrl = nullableStringAdapter.fromJson(reader)
                    // -5 is ~4, which clears bit 2 for index 2. Each later branch clears bit n
                    // with ~(1 shl n), for example -9 for index 3 and -67108865 for index 26. The
                    // bit is cleared even when the value read is null, so an explicit null reaches
                    // the constructor instead of the default.
                    primaryBinderMask = primaryBinderMask and -5
                }

                // time
                3 -> {
                    p2pResponseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -9
                }

                // downloaded_bytes
                4 -> {
                    p2pResponseBodyBytes = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -17
                }

                // downloaded_chunks
                5 -> {
                    p2pResponseCount = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -33
                }

                // uploaded_time
                6 -> {
                    p2pUploadedTimeMilliseconds = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -65
                }

                // uploaded_bytes
                7 -> {
                    p2pUploadedBytes = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -129
                }

                // uploaded_chunks
                8 -> {
                    p2pUploadedCount = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -257
                }

                // response_time
                9 -> {
                    p2pAverageResponseTimeMilliseconds = nullableDoubleAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -513
                }

                // video_time
                10 -> {
                    p2pVideoResponseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -1025
                }

                // video_downloaded_bytes
                11 -> {
                    p2pVideoResponseBodyBytes = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -2049
                }

                // video_downloaded_chunks
                12 -> {
                    p2pVideoResponseCount = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -4097
                }

                // min_bandwidth
                13 -> {
                    p2pMinimumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -8193
                }

                // max_bandwidth
                14 -> {
                    p2pMaximumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -16385
                }

                // min_ping_time
                15 -> {
                    p2pMinimumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -32769
                }

                // avg_ping_time
                16 -> {
                    p2pAverageLatencyMilliseconds = nullableDoubleAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -65537
                }

                // max_ping_time
                17 -> {
                    p2pMaximumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -131073
                }

                // active_peers
                18 -> {
                    p2pActivePeers = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -262145
                }

                // peers
                19 -> {
                    p2pPeers = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -524289
                }

                // errors
                20 -> {
                    p2pErrors = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -1048577
                }

                // missed_downloaded_chunks
                21 -> {
                    p2pMissedDownloadedChunks = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -2097153
                }

                // timeout_errors
                22 -> {
                    p2pTimeoutErrors = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -4194305
                }

                // other_errors
                23 -> {
                    p2pOtherErrors = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -8388609
                }

                // late_uploaded_chunks
                24 -> {
                    p2pDiscardedUploadedChunks = nullableIntAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -16777217
                }

                // late_uploaded_bytes
                25 -> {
                    p2pDiscardedUploadedBytes = nullableLongAdapter.fromJson(reader)
                    primaryBinderMask = primaryBinderMask and -33554433
                }

                // late_downloaded_bytes
                26 -> {
                    p2pDiscardedDownloadedBytes = nullableLongAdapter.fromJson(reader)
                    // This is the last optional bit. A document containing every optional key now
                    // has bits 2 through 26 all zero.
                    primaryBinderMask = primaryBinderMask and -67108865
                }
            }
        }
        // Consumes the closing brace; this must happen before the result is built.
        reader.endObject()

        // -134217725 is ~134217724, and 134217724 = (1 shl 27) - 4 covers bits 2 to 26. The mask
        // equals it only when each of the 25 optional keys appeared at least once, so the plain
        // constructor can take every value as read. For example, a document with only provider,
        // profile_name and time leaves the mask at -9, which fails this test and takes the default
        // path.
        return if (primaryBinderMask == -134217725) BalancerPing.P2p(
            provider = p2pProvider ?: throw Util.missingProperty(
                "provider", "provider", reader),
            name = p2pResourceDeliverMethod ?: throw Util.missingProperty(
                "name", "profile_name", reader),
            lastDownloadedVideoOriginalUrl = p2pDownloadedVideoOriginalUrl,
            responseTimeMilliseconds = p2pResponseTimeMilliseconds,
            responseBodyBytes = p2pResponseBodyBytes,
            responseCount = p2pResponseCount,
            uploadedTimeMilliseconds = p2pUploadedTimeMilliseconds,
            uploadedBytes = p2pUploadedBytes,
            uploadedCount = p2pUploadedCount,
            averageResponseTimeMilliseconds = p2pAverageResponseTimeMilliseconds,
            videoResponseTimeMilliseconds = p2pVideoResponseTimeMilliseconds,
            videoResponseBodyBytes = p2pVideoResponseBodyBytes,
            videoResponseCount = p2pVideoResponseCount,
            minimumBandwidthBitsPerSecond = p2pMinimumBandwidthBitsPerSecond,
            maximumBandwidthBitsPerSecond = p2pMaximumBandwidthBitsPerSecond,
            minimumLatencyMilliseconds = p2pMinimumLatencyMilliseconds,
            averageLatencyMilliseconds = p2pAverageLatencyMilliseconds,
            maximumLatencyMilliseconds = p2pMaximumLatencyMilliseconds,
            activePeers = p2pActivePeers,
            peers = p2pPeers,
            errors = p2pErrors,
            missedDownloadedChunks = p2pMissedDownloadedChunks,
            timeoutErrors = p2pTimeoutErrors,
            otherErrors = p2pOtherErrors,
            discardedUploadedChunks = p2pDiscardedUploadedChunks,
            discardedUploadedBytes = p2pDiscardedUploadedBytes,
            discardedDownloadedBytes = p2pDiscardedDownloadedBytes)

        else {

            // These parameter types match the Kotlin synthetic default constructor: the 27
            // property types, boxed so nulls can pass, then a primitive int mask and the
            // DefaultConstructorMarker. Their order must match the argument order passed to
            // newInstance below.
            val localConstructor = constructorRef
                ?: BalancerPing.P2p::class.java.getDeclaredConstructor(
                    // @formatter: off
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Long::class.javaObjectType,
                    Double::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                    // @formatter: on
                ).also { constructorRef = it }

            // A set bit in the mask tells the constructor to use that property's default instead
            // of the passed argument. With mask -9, time (bit 3) is the only optional value taken
            // from the JSON, while the two required values are passed as read. The marker slot
            // receives null. The required values are checked again here because this path is also
            // reached when they are absent.
            localConstructor.newInstance(
                p2pProvider ?: throw Util.missingProperty("provider", "provider", reader),
                p2pResourceDeliverMethod ?: throw Util.missingProperty("name", "profile_name", reader),
                p2pDownloadedVideoOriginalUrl,
                p2pResponseTimeMilliseconds,
                p2pResponseBodyBytes,
                p2pResponseCount,
                p2pUploadedTimeMilliseconds,
                p2pUploadedBytes,
                p2pUploadedCount,
                p2pAverageResponseTimeMilliseconds,
                p2pVideoResponseTimeMilliseconds,
                p2pVideoResponseBodyBytes,
                p2pVideoResponseCount,
                p2pMinimumBandwidthBitsPerSecond,
                p2pMaximumBandwidthBitsPerSecond,
                p2pMinimumLatencyMilliseconds,
                p2pAverageLatencyMilliseconds,
                p2pMaximumLatencyMilliseconds,
                p2pActivePeers,
                p2pPeers,
                p2pErrors,
                p2pMissedDownloadedChunks,
                p2pTimeoutErrors,
                p2pOtherErrors,
                p2pDiscardedUploadedChunks,
                p2pDiscardedUploadedBytes,
                p2pDiscardedDownloadedBytes,
                primaryBinderMask,
                null)
        }
    }

    /**
     * Writes every key in the same order as options, including keys whose values are null. The
     * nullable adapters emit a JSON null, and JsonWriter drops such an entry along with its name
     * unless serializeNulls is enabled.
     */
    @Suppress("LongMethod")
    override fun toJson(writer: JsonWriter, value: BalancerPing.P2p?) {
        // A null P2p cannot become an object here, so null has to be handled before this method,
        // for example by a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Key strings must match options exactly, so that fromJson reads this output back into the
        // same properties.
        writer.beginObject()
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        // profile_name carries the name property, the second required value.
        writer.name("profile_name")
        stringAdapter.toJson(writer, value.name)
        writer.name("resource")
        nullableStringAdapter.toJson(writer, value.lastDownloadedVideoOriginalUrl)
        // Watch the names here: time holds responseTimeMilliseconds, while response_time, written
        // further down, holds averageResponseTimeMilliseconds as a Double.
        writer.name("time")
        nullableLongAdapter.toJson(writer, value.responseTimeMilliseconds)
        writer.name("downloaded_bytes")
        nullableLongAdapter.toJson(writer, value.responseBodyBytes)
        writer.name("downloaded_chunks")
        nullableIntAdapter.toJson(writer, value.responseCount)
        writer.name("uploaded_time")
        nullableLongAdapter.toJson(writer, value.uploadedTimeMilliseconds)
        writer.name("uploaded_bytes")
        nullableLongAdapter.toJson(writer, value.uploadedBytes)
        writer.name("uploaded_chunks")
        nullableIntAdapter.toJson(writer, value.uploadedCount)
        writer.name("response_time")
        nullableDoubleAdapter.toJson(writer, value.averageResponseTimeMilliseconds)
        // The video_* keys carry the videoResponse* properties and follow the same Long, Long, Int
        // pattern as time, downloaded_bytes and downloaded_chunks.
        writer.name("video_time")
        nullableLongAdapter.toJson(writer, value.videoResponseTimeMilliseconds)
        writer.name("video_downloaded_bytes")
        nullableLongAdapter.toJson(writer, value.videoResponseBodyBytes)
        writer.name("video_downloaded_chunks")
        nullableIntAdapter.toJson(writer, value.videoResponseCount)
        writer.name("min_bandwidth")
        nullableDoubleAdapter.toJson(writer, value.minimumBandwidthBitsPerSecond)
        writer.name("max_bandwidth")
        nullableDoubleAdapter.toJson(writer, value.maximumBandwidthBitsPerSecond)
        // The ping-time keys carry the latency properties; the minimum and maximum are Long while
        // the average is Double.
        writer.name("min_ping_time")
        nullableLongAdapter.toJson(writer, value.minimumLatencyMilliseconds)
        writer.name("avg_ping_time")
        nullableDoubleAdapter.toJson(writer, value.averageLatencyMilliseconds)
        writer.name("max_ping_time")
        nullableLongAdapter.toJson(writer, value.maximumLatencyMilliseconds)
        writer.name("active_peers")
        nullableIntAdapter.toJson(writer, value.activePeers)
        writer.name("peers")
        nullableIntAdapter.toJson(writer, value.peers)
        writer.name("errors")
        nullableIntAdapter.toJson(writer, value.errors)
        writer.name("missed_downloaded_chunks")
        nullableIntAdapter.toJson(writer, value.missedDownloadedChunks)
        writer.name("timeout_errors")
        nullableIntAdapter.toJson(writer, value.timeoutErrors)
        writer.name("other_errors")
        nullableIntAdapter.toJson(writer, value.otherErrors)
        // The late_* keys carry the discarded* properties: chunks as Int, bytes as Long.
        writer.name("late_uploaded_chunks")
        nullableIntAdapter.toJson(writer, value.discardedUploadedChunks)
        writer.name("late_uploaded_bytes")
        nullableLongAdapter.toJson(writer, value.discardedUploadedBytes)
        writer.name("late_downloaded_bytes")
        nullableLongAdapter.toJson(writer, value.discardedDownloadedBytes)
        // Closes the object opened above. Every key is written on each call, so the output always
        // has the same 27 names in the same order, subject to how the writer treats nulls.
        writer.endObject()
    }

    /**
     * Provides the label shown when the adapter itself is printed, which identifies the target
     * type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"BalancerPing.P2p"})"
    }
}
