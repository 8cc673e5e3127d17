/*
 * Collects unrelated helpers behind one class, with the constructor-set kind choosing the branch
 * that some methods run. createTrackSelections turns per-group track bitrates into checkpoint
 * lists and selections. viewBounds and interpolateIndicatorBounds place a tab indicator between
 * two tabs. queryFrom, convert, bindRetriever and bindExtractor branch on kind. The other methods
 * return fresh objects or delegate. Kind is the only state, and it is fixed at construction, so
 * calls need no order.
 */
package bandwidth

import dependency.ModuleDefinitionFactory

import trackselection.AdaptiveSelection
import trackselection.ArgumentFunction
import trackselection.BaseSelection
import trackselection.BitrateCheckpoint
import trackselection.PacketDialogViewModel
import trackselection.SubscriberContextProvider

import upstream.ActionClickListener
import upstream.BandwidthEstimator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackOptions
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackSelection
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

import observing.ObserverWrapper

import dialog.DeactivatePacketDialogCompanion

import animation.Interpolation
import cancellation.CancelListener
import clock.TimeMapper
import components.RegisteredComponent
import database.OpenHelper
import database.OpenHelperConfig
import database.OpenHelperFactory
import datetime.DateTimeAccessor
import datetime.DateTimeQuery
import datetime.TemporalResult
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo
import events.ComponentFactoryWrapper
import androidx.media3.exoplayer.source.LoadEventInfo
import app.multi.LogSink
import mediasource.DataSourceBinder
import registration.ResultListener
import shape.ShapeTreatment
import supply.ValueSupplier
import tabs.TabItemView

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.os.PowerManager
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.media3.common.ParserException
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.Loader
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.google.common.collect.ImmutableList
import com.google.common.collect.ListMultimap
import com.google.common.collect.MultimapBuilder
import com.google.firebase.components.ComponentRegistrar
import com.belmenix.playnow.api.v2.common.dto.IspType

import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.Executors

import okhttp3.ResponseBody

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoField

import retrofit2.Converter

/**
 * Multi-purpose implementation whose behaviour is selected by [kind].
 */
open class FallbackRetryPolicy(val kind: Int) : ModuleDefinitionFactory, TimeMapper, Converter<Any?, Any?>, ValueSupplier, DateTimeQuery, ActionClickListener, ObserverWrapper, CancelListener, DataSourceBinder, ResultListener, OpenHelperFactory {

    /**
     * Sets kind 9; neither argument is kept.
     */
    constructor(sink: LogSink?, owner: FragmentManager?) : this(9)

    constructor(context: Context) : this(27) {
        val powerManager = context.applicationContext.getSystemService("power") as PowerManager
    }

    /**
     * Sets kind 4; the treatments are not stored.
     */
    constructor(first: ShapeTreatment, second: ShapeTreatment) : this(4) {
        if (!(0.0f <= 0.0f)) {
            throw IllegalArgumentException()
        }
    }

    companion object {
        @JvmStatic
        fun viewBounds(tabLayout: TabLayout, view: View?): RectF {
            // A missing view gives an all-zero rect, so interpolateIndicatorBounds then moves the
            // indicator edges toward x = 0.
            if (view == null) {
                return RectF()
            }
            // Without a full-width indicator, a TabItemView's bounds shrink to the tab's
            // content and are centred on the view. Otherwise the full view bounds are used.
            if (!tabLayout.isTabIndicatorFullWidth && view is TabItemView) {
                val contentWidth = view.contentWidth
                val contentHeight = view.contentHeight
                val minWidth = ViewUtils.dpToPx(view.context, 24).toInt()
                // Content narrower than the ViewUtils.dpToPx(context, 24) minimum is widened to that minimum.
                // The height always stays the content height.
                val width = if (contentWidth < minWidth) minWidth else contentWidth
                // Integer halving truncates odd sizes. For example, a view spanning 100–300
                // horizontally and 0–48 vertically, with content 40×20 and a 60 px minimum, gives
                // width 60 and centre (200, 24), so the rect is left 170, top 14, right 230,
                // bottom 34.
                val centerX = (view.left + view.right) / 2
                val centerY = (view.top + view.bottom) / 2
                val halfWidth = width / 2
                val top = centerY - contentHeight / 2
                val bottom = centerY + contentHeight / 2
                return RectF((centerX - halfWidth).toFloat(), top.toFloat(), (halfWidth + centerX).toFloat(), bottom.toFloat())
            }
            return RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
        }
    }

    override fun onFinished() {
    }

    /**
     * Returns an array parallel to definitions. Null or trackless entries stay null, a single
     * track gets a fixed selection, and several tracks get an AdaptiveSelection fed with
     * checkpoints built here. The bandwidth estimator is passed through untouched.
     */
    fun createTrackSelections(definitions: Array<PacketDialogViewModel?>, bandwidthMeter: BandwidthEstimator): Array<ArgumentFunction?> {
        // One slot per definition, so indices line up. Only multi-track definitions get a builder,
        // seeded with a (0, 0) checkpoint; all others hold null.
        val checkpoints = ArrayList<ImmutableList.Builder<BitrateCheckpoint>?>()
        for (i in definitions.indices) {
            val definition = definitions[i]
            if (definition != null && definition.tracks.size > 1) {
                val builder = ImmutableList.builder<BitrateCheckpoint>()
                builder.add(BitrateCheckpoint(0L, 0L))
                checkpoints.add(builder)
            } else {
                checkpoints.add(null)
            }
        }
        val count = definitions.size
        val trackBitrates = Array(count) { LongArray(0) }
        for (i in definitions.indices) {
            val definition = definitions[i]
            if (definition == null) {
                trackBitrates[i] = LongArray(0)
            } else {
                val tracks = definition.tracks
                trackBitrates[i] = LongArray(tracks.size)
                for (j in tracks.indices) {
                    val track = tracks[j]
                    var bitrate = definition.group.formats[track].bitrate.toLong()
                    val bitrates = trackBitrates[i]
                    // An unknown bitrate of -1 counts as 0. Sorting afterwards means index j
                    // follows bitrate order, not track order.
                    if (bitrate == -1L) {
                        bitrate = 0L
                    }
                    bitrates[j] = bitrate
                }
                trackBitrates[i].sort()
            }
        }
        val selectedIndices = IntArray(count)
        val currentBitrates = LongArray(count)
        // Every group starts at its lowest bitrate, and an empty group contributes 0. The first
        // checkpoint records this all-lowest state.
        for (i in 0 until count) {
            val bitrates = trackBitrates[i]
            currentBitrates[i] = if (bitrates.isEmpty()) 0L else bitrates[0]
        }
        AdaptiveSelection.addCheckpoints(checkpoints, currentBitrates)
        // Tree keys yield values in ascending switch-point order. Equal keys keep insertion order,
        // so lower group indices come first on ties.
        val switchPoints: ListMultimap<Double, Int> = MultimapBuilder.treeKeys().arrayListValues().build()
        for (i in 0 until count) {
            val bitrates = trackBitrates[i]
            if (bitrates.size > 1) {
                val logBitrates = DoubleArray(bitrates.size)
                for (j in bitrates.indices) {
                    val bitrate = bitrates[j]
                    logBitrates[j] = if (bitrate != -1L) Math.log(bitrate.toDouble()) else 0.0
                }
                val last = bitrates.size - 1
                // Each gap between neighbouring bitrates gets the midpoint of their logs, scaled
                // to 0..1 over the group's log range. For bitrates 100, 400 and 1600, the two
                // switch points are 0.25 and 0.75. If all bitrates are equal, the range is 0 and
                // every point becomes 1.0.
                val totalRange = logBitrates[last] - logBitrates[0]
                for (j in 0 until last) {
                    val midpoint = (logBitrates[j] + logBitrates[j + 1]) * 0.5
                    switchPoints.put(if (totalRange == 0.0) 1.0 else (midpoint - logBitrates[0]) / totalRange, i)
                }
            }
        }
        // Walks the switch points in ascending order. Each one steps its group up by one bitrate
        // and records a checkpoint, so all groups climb together in proportion. A group with n
        // bitrates has n−1 points, so the index never passes its last entry.
        val switchOrder = ImmutableList.copyOf(switchPoints.values())
        for (i in switchOrder.indices) {
            val index = switchOrder[i]
            val next = ++selectedIndices[index]
            currentBitrates[index] = trackBitrates[index][next]
            AdaptiveSelection.addCheckpoints(checkpoints, currentBitrates)
        }
        // By now each group sits at its highest bitrate. Doubling that value for adaptive groups
        // yields the final checkpoint.
        for (i in definitions.indices) {
            if (checkpoints[i] != null) {
                currentBitrates[i] *= 2L
            }
        }
        AdaptiveSelection.addCheckpoints(checkpoints, currentBitrates)
        val listBuilder = ImmutableList.builder<ImmutableList<BitrateCheckpoint>>()
        for (i in checkpoints.indices) {
            val checkpoint = checkpoints[i]
            // Null builders become empty lists, which keeps checkpointLists aligned with
            // definitions.
            listBuilder.add(if (checkpoint == null) ImmutableList.of() else checkpoint.build())
        }
        val checkpointLists = listBuilder.build()
        val selections = arrayOfNulls<ArgumentFunction>(definitions.size)
        for (i in definitions.indices) {
            val definition = definitions[i]
            if (definition != null) {
                val tracks = definition.tracks
                if (tracks.size != 0) {
                    val selection: BaseSelection
                    if (tracks.size == 1) {
                        selection = SubscriberContextProvider(definition.group, intArrayOf(tracks[0]))
                    } else {
                        // Passes 10000 and then this value twice to AdaptiveSelection, together
                        // with the group's own checkpoint list.
                        val durationMs = 25000L
                        selection = AdaptiveSelection(definition.group, tracks, bandwidthMeter, 10000, durationMs, durationMs, checkpointLists[i])
                    }
                    selections[i] = selection
                }
            }
        }
        return selections
    }

    /**
     * Identity mapping: every value comes back unchanged.
     */
    override fun adjust(value: Long): Long {
        return value
    }

    override fun onResult(code: Int, payload: Serializable?) {
    }

    /**
     * Builds a new instance on each call, each with its own single-thread executor.
     */
    override fun get(): Any {
        return DeactivatePacketDialogCompanion(0, Executors.newSingleThreadExecutor())
    }

    /**
     * Returns a new empty list on each call.
     */
    override fun construct(): Any {
        return ArrayList<Any?>()
    }

    /**
     * Hands the whole config to the framework SQLite factory.
     */
    override fun create(config: OpenHelperConfig): OpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(config)
    }

    /**
     * Keeps registrar order. Each named component is rebuilt with identical fields except its
     * factory, which is wrapped in a ComponentFactoryWrapper holding the name and the original
     * component. Unnamed components are added as they are.
     */
    fun wrapComponents(registrar: ComponentRegistrar): List<RegisteredComponent> {
        val result = ArrayList<RegisteredComponent>()
        for (registered in registrar.components) {
            var component = registered
            val name = component.name
            if (name != null) {
                val factory = ComponentFactoryWrapper(9, name, component)
                component = RegisteredComponent(name, component.providedTypes, component.dependencies, component.instantiation, component.type, factory, component.eventTypes)
            }
            result.add(component)
        }
        return result
    }

    /**
     * Only the horizontal edges move. Left and right are linearly interpolated between the two
     * tabs' bounds at fraction, after the float bounds are truncated to Int. Top and bottom are
     * kept from the drawable's current bounds.
     */
    fun interpolateIndicatorBounds(tabLayout: TabLayout, startView: View?, endView: View?, fraction: Float, indicator: Drawable) {
        val startBounds = viewBounds(tabLayout, startView)
        val endBounds = viewBounds(tabLayout, endView)
        indicator.setBounds(
            Interpolation.lerp(startBounds.left.toInt(), fraction, endBounds.left.toInt()), indicator.bounds.top,
            Interpolation.lerp(startBounds.right.toInt(), fraction, endBounds.right.toInt()), indicator.bounds.bottom
        )
    }

    /**
     * Kind 11 and 12 convert through LocalDate.from and ZonedDateTime.from, which throw if the
     * temporal lacks the needed fields. Kind 15 delegates to temporal.query with this object.
     * Every other kind reads EPOCH_DAY and returns null when that field is unsupported.
     */
    override fun queryFrom(temporal: DateTimeAccessor): Any? {
        when (kind) {
            11 -> return LocalDate.from(temporal)
            12 -> return ZonedDateTime.from(temporal)
            15 -> return temporal.query(this) as TemporalResult?
            else -> {
                val field = ChronoField.EPOCH_DAY
                return if (temporal.isSupported(field)) LocalDate.ofEpochDay(temporal.getLong(field)) else null
            }
        }
    }

    /**
     * Kind 7 formats an Instant as its epoch-millisecond string, and a null Instant passes through
     * as null. Every other kind parses a response body into IspType.
     */
    override fun convert(value: Any?): Any? {
        when (kind) {
            7 -> {
                val instant = value as Instant?
                return if (instant != null) instant.toEpochMilli().toString() else null
            }
            else -> {
                val body = value as ResponseBody
                // Reading the body consumes it, so the same body cannot be converted twice.
                val text = body.string()
                var str: String? = if (!text.isBlank()) text else null
                // At most one leading and one trailing quote are removed, and the match ignores
                // case. For example, a body of "play" in quotes becomes PLAY. A blank body becomes
                // null, matches nothing, and throws with the raw text.
                if (str != null) {
                    if (str.startsWith("\"")) {
                        str = str.drop(1)
                    }
                    if (str.endsWith("\"")) {
                        str = str.dropLast(1)
                    }
                }
                val upperCase = str?.uppercase(Locale.ROOT)
                if (upperCase == "ALL") {
                    return IspType.ALL
                }
                if (upperCase == "PLAY") {
                    return IspType.PLAY
                }
                throw IllegalStateException("Cannot parse IspType of value: " + text)
            }
        }
    }

    /**
     * Kind 1 expects an AssetFileDescriptor and reads only its offset and length range. Every
     * other kind expects a ParcelFileDescriptor and uses the whole descriptor. A source of the
     * other type fails the cast.
     */
    override fun bindRetriever(retriever: MediaMetadataRetriever, source: Any) {
        when (kind) {
            1 -> {
                val descriptor = source as AssetFileDescriptor
                retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }
            else -> retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    /**
     * Same source rules as bindRetriever. The extractor's setDataSource may throw IOException,
     * which propagates to the caller.
     */
    @Throws(IOException::class)
    override fun bindExtractor(extractor: MediaExtractor, source: Any) {
        when (kind) {
            1 -> {
                val descriptor = source as AssetFileDescriptor
                extractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }
            else -> extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
        }
    }

    override fun onCancelled() {
    }
}
