/*
 * Bundles many unrelated roles in one class: media-session callbacks, a clock-offset loader,
 * codec-list access, profile-installer logging, time queries, playlist parsers and in-memory media
 * sources. The `kind` field, fixed at construction, picks the behaviour where it matters: which
 * setup the Context constructor runs and which result `query` computes. The session callbacks,
 * named with a trailing 2, all log their arguments and result under TAG. Most other overrides are
 * fixed answers, such as an empty iterator, false support checks or no-op lifecycle hooks. The
 * rest forward straight to MediaCodecList, PackageManager or the ByteBuffer-backed sources. The
 * companion holds a shared instance slot and two stateless helpers.
 */
package app.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Paint
import android.graphics.Path
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextPaint
import android.util.Log
import androidx.media3.session.l0_2
import androidx.media3.session.o0_2
import androidx.media3.session.q_2
import app.hub.ActivityRegistrar
import chunk.ChunkIterator
import clock.ClockSync
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.n_2
import com.google.common.util.concurrent.r_2
import com.google.common.util.concurrent.s_2
import com.google.common.util.concurrent.t_2
import extractor.DiscardingTrackSink
import extractor.ExtractorSink
import extractor.SeekIndex
import extractor.TrackSink
import font.FontFileEntry
import unnamed.LoadTask
import loading.ResponseParser
import mediacodec.CodecListCompat
import mediacore.MediaEntry
import org.threeten.bp.DateTimeException
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoField
import playlist.MasterPlaylist
import playlist.MediaPlaylist
import playlist.PlaylistParser
import playlist.PlaylistParserFactory
import pool.PoolResetter
import profiles.InstallDiagnostics
import temporal.TimeAccessor
import temporal.TimeQueries
import temporal.TimeQuery
import video.ByteBufferMediaSource
import video.SourceInitializer
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer

open class MediaCompatHelper :
    PlaylistParserFactory,
    SourceInitializer,
    CodecListCompat,
    InstallDiagnostics,
    ActivityRegistrar,
    TimeQuery,
    ChunkIterator,
    LoadTask,
    PoolResetter,
    ExtractorSink {

    // Selects which of the merged behaviours this instance has.
    @JvmField
    val kind: Int

    /**
     * Stores the variant only; no other setup runs.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        // Kind 28 fetches the Wi-Fi service from the application context. Every other kind runs
        // the text-styling setup below.
        when (kind) {
            28 -> {
                val systemService = context.applicationContext.getSystemService("wifi") as WifiManager?
            }
            else -> {
                // Reads with a null AttributeSet and no default style, so values come from the
                // context's theme. The defaults 0 px and 1.0 apply when the theme lacks them, and
                // the TypedArray must be recycled after reading.
                val array = context.obtainStyledAttributes(
                    null,
                    intArrayOf(android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier),
                    0,
                    0
                )
                array.getDimensionPixelSize(0, 0)
                array.getFloat(1, 1.0f)
                array.recycle()
                // Converts 2 dp to whole pixels, e.g. at 480 dpi: 480 × 2 / 160 = 6.
                Math.round(context.resources.displayMetrics.densityDpi * 2.0f / 160.0f)
                val paint: Paint = TextPaint()
                paint.isAntiAlias = true
                paint.isSubpixelText = true
                val paint1 = Paint()
                paint1.isAntiAlias = true
                paint1.style = Paint.Style.FILL
                val paint2 = Paint()
                paint2.isAntiAlias = true
                paint2.isFilterBitmap = true
            }
        }
    }

    open fun onConnect2(
        session: q_2,
        controller: androidx.media3.session.o_2?
    ): androidx.media3.session.m_2 {
        // Every session and controller gets the same answer, built from m_2's static e and d with
        // a null third argument.
        val playerCommands = androidx.media3.session.m_2.e
        val sessionCommands = androidx.media3.session.m_2.d
        val result = androidx.media3.session.m_2(sessionCommands, playerCommands, null)
        Log.d(
            TAG,
            "onConnect(" +
                "session: $session, " +
                "controller: $controller" +
                ") = $result"
        )
        return result
    }

    open fun onCustomCommand2(
        session: q_2,
        controller: androidx.media3.session.o_2,
        customCommand: l0_2?,
        args: Bundle
    ): s_2<*> {
        // Every custom command, whatever its name or args, gets a result built from o0_2(-6).
        val result: s_2<*> = n_2.c(o0_2(-6))
        Log.d(
            TAG,
            "onCustomCommand(" +
                "session: $session, " +
                "controller: $controller, " +
                "customCommand: $customCommand, " +
                "args: $args" +
                ") = $result"
        )
        return result
    }

    open fun onDisconnected2(
        session: q_2,
        controller: androidx.media3.session.o_2
    ) {
        Log.d(
            TAG,
            "onDisconnected(" +
                "session: $session, " +
                "controller: $controller" +
                ")"
        )
    }

    open fun onMediaButtonEvent2(
        session: q_2,
        controllerInfo: androidx.media3.session.o_2?,
        intent: Intent
    ) {
        // Only logs; the message reports false, but the method returns nothing.
        Log.d(
            TAG,
            "onMediaButtonEvent(" +
                "session: $session, " +
                "controllerInfo: $controllerInfo, " +
                "intent: $intent" +
                ") = false"
        )
    }

    open fun onPlaybackResumption2(
        mediaSession: q_2,
        controller: androidx.media3.session.o_2
    ): r_2<*> {
        val error = UnsupportedOperationException()
        // Each resumption request gets a fresh r_2 that has been handed an
        // UnsupportedOperationException through k before it is returned.
        val deferred = r_2<Any?>()
        deferred.k(error)
        Log.d(
            TAG,
            "onPlaybackResumption(" +
                "session: $mediaSession, " +
                "controller: $controller" +
                ") = $deferred"
        )
        return deferred
    }

    open fun onPlayerCommandRequest2(
        session: q_2,
        controller: androidx.media3.session.o_2,
        playerCommand: Int
    ): Int {
        val remoteUser = controller.a
        val packageName = remoteUser.impl.packageName
        var result = 0
        val isAssistantApp = packageName.startsWith("com.google.android.katniss")
        val recommendationsPackageName = remoteUser.impl.packageName
        val isRecommendationsApp = recommendationsPackageName.startsWith("com.google.android.tvrecommendations")
        // Returns 1 only for playerCommand 1 from a package starting with one of the two prefixes.
        // For example, command 1 from "com.google.android.tvrecommendations.x" gives 1, while
        // command 2 from it, or command 1 from any other package, gives 0.
        if (playerCommand == 1 && (isAssistantApp || isRecommendationsApp)) {
            result = 1
        }
        Log.d(
            TAG,
            "onPlayerCommandRequest(" +
                "session: $session, " +
                "controller: $controller, " +
                "playerCommand: $playerCommand" +
                ") = $result"
        )
        return result
    }

    open fun onPostConnect2(
        session: q_2,
        controller: androidx.media3.session.o_2?
    ) {
        Log.d(
            TAG,
            "onPostConnect(" +
                "session: $session, " +
                "controller: $controller" +
                ")"
        )
    }

    /**
     * The iterator is always empty: `next()` returns false and both fetch methods throw
     * NoSuchElementException.
     */
    override fun fetchLong(): Long = throw NoSuchElementException()

    @Throws(IOException::class)
    override fun markInitialized() {
        // loadLock lets only one caller load at a time, so `loadOffset` runs at most once after
        // success. valueLock is held only around reading and writing the two shared fields, never
        // during the IO. If `loadOffset` throws, `initialized` stays false and a later call tries
        // again.
        synchronized(ClockSync.loadLock) {
            val valueLock = ClockSync.valueLock
            synchronized(valueLock) {
                if (ClockSync.initialized) {
                    return
                }
            }
            val offset = ClockSync.loadOffset()
            synchronized(valueLock) {
                // The offset is written together with the flag under valueLock, so a reader
                // holding that lock never sees `initialized` without its offset.
                ClockSync.offset = offset
                ClockSync.initialized = true
            }
        }
    }

    override fun newDecoder(mediaCodecInfo: MasterPlaylist?, format: MediaPlaylist?): ResponseParser =
        PlaylistParser(mediaCodecInfo, format)

    /**
     * Valid indexes are 0 until `getCodecCount()`; MediaCodecList rejects any other.
     */
    override fun getCodecInfo(index: Int): MediaCodecInfo = MediaCodecList.getCodecInfoAt(index)

    /**
     * The item must be a non-null MutableList, or the cast throws.
     */
    override fun clearList(item: Any?) = (item as MutableList<*>).clear()

    override fun onActivityCreated(activity: Activity?) {}

    override fun logResultCode(
        resultCode: Int,
        it: Serializable?
    ) {
        // Codes 6, 7 and 8 go to the error log with `it` as the throwable; all others are logged
        // at debug. Code 9, or any unlisted code, logs an empty message.
        val message = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, it as Throwable?)
        }
    }

    override fun cancelLoad() {}

    override fun onCompleted(
        feature: SeekIndex?
    ) {}

    override fun supportsCodec(
        s: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean {
        // No codec counts as supported here, whatever its type or capabilities.
        return false
    }

    override fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    override fun fetchOffset(): Long = throw NoSuchElementException()

    override fun query(query: TimeAccessor): Any? {
        // Kind 11 gives a DayOfWeek, 12 a LocalDateTime, 15 resolves the accessor with this helper
        // as the query, and 16 takes the zone with a fallback. Any other kind gives the time of
        // day, e.g. 10:15 from a LocalDateTime, or null from a LocalDate, which lacks NANO_OF_DAY.
        return when (kind) {
            11 -> {
                val week = DayOfWeek.MONDAY
                val day: DayOfWeek = if (query is DayOfWeek) {
                    query
                } else {
                    try {
                        // Any accessor that isn't a DayOfWeek must support DAY_OF_WEEK. On failure
                        // the error is rethrown naming the accessor and its class, with the
                        // original as the cause.
                        DayOfWeek.of(query.get(ChronoField.DAY_OF_WEEK))
                    } catch (e: DateTimeException) {
                        throw DateTimeException(
                            "Unable to obtain DayOfWeek from TemporalAccessor: " + query +
                                ", type " + query.javaClass.name,
                            e
                        )
                    }
                }
                day
            }
            12 -> LocalDateTime.from(query)
            15 -> query.resolve(this) as ZoneId?
            16 -> {
                // The zone query is tried first; the fallback query is consulted only when it
                // resolves to null.
                val zone = query.resolve(TimeQueries.zoneQuery) as ZoneId?
                zone ?: query.resolve(TimeQueries.fallbackZoneQuery) as ZoneId?
            }
            else -> {
                val field = ChronoField.NANO_OF_DAY
                if (query.isSupported(field)) LocalTime.ofNanoOfDay(query.getLong(field)) else null
            }
        }
    }

    /**
     * The same parser as `newDecoder`, fixed to the EMPTY master playlist and no media playlist.
     */
    override fun newDefaultDecoder(): ResponseParser =
        PlaylistParser(MasterPlaylist.EMPTY, null)

    override fun next() = false

    override fun onSkipped() {}

    override fun createBuffer(maxWidth: Int, maxHeight: Int): TrackSink {
        // The size limits are ignored; each call gets a new DiscardingTrackSink.
        return DiscardingTrackSink()
    }

    override fun setDataSourceBuffer(retriever: MediaMetadataRetriever, dataSource: Any?) {
        // `dataSource` must be a ByteBuffer or null, or the cast throws; it is wrapped in
        // ByteBufferMediaSource for the retriever.
        val buffer = dataSource as ByteBuffer?
        retriever.setDataSource(ByteBufferMediaSource(buffer))
    }

    override fun isSecureAvcSupported(
        name: String?,
        mimeType: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean {
        // True only for the exact name "secure-playback" with MIME "video/avc"; capabilities are
        // never consulted.
        return "secure-playback" == name && "video/avc" == mimeType
    }

    override fun isSecureDecoderRequired(): Boolean {
        return false
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, source: Any?) {
        // The same ByteBuffer rule as `setDataSourceBuffer`, applied to a MediaExtractor;
        // IOException from `setDataSource` propagates.
        val buffer = source as ByteBuffer?
        extractor.setDataSource(ByteBufferMediaSource(buffer))
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Uses the deprecated GET_SIGNATURES flag; PackageManager throws NameNotFoundException for
        // a package that isn't installed.
        @Suppress("DEPRECATION")
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    /**
     * `entry` must be a FontFileEntry; `getWeight` and `isItalic` read its fields directly.
     */
    open fun getWeight(entry: Any?): Int {
        return (entry as FontFileEntry).weight
    }

    open fun isItalic(entry: Any?): Boolean {
        return (entry as FontFileEntry).italic
    }

    /**
     * No text is allowed, whatever its content.
     */
    open fun isAllowed(text: CharSequence?): Boolean = false

    companion object {
        @JvmField
        var shared: MediaCompatHelper? = null

        private const val TAG = "acme.MediaSessionCallback"

        // Fails when any item has no local configuration, otherwise returns the list unchanged.
        @JvmStatic
        fun requireLocalConfigurations(list: List<*>): t_2<*> {
            // The list must be an ImmutableList of MediaEntry. The scan stops at the first entry
            // with no local configuration, while an empty list goes straight to `n_2.c`.
            val iterator = (list as ImmutableList<*>).listIterator(0)
            while (iterator.hasNext()) {
                if ((iterator.next() as MediaEntry).localConfiguration == null) {
                    val error = UnsupportedOperationException()
                    val future = r_2<Any?>()
                    future.k(error)
                    return future
                }
            }
            return n_2.c(list)
        }

        @JvmStatic
        fun linePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            // A new Path holding one straight segment, e.g. from (0, 0) to (10, 5); it is not
            // closed.
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }
    }
}
