/*
 * Adapts one input value to one output value as a one-argument function. The index given at
 * construction is fixed for the instance, and each invoke call uses it to pick a branch. Each
 * branch casts the input to the type it expects and reads a property, builds a value, or logs and
 * returns Unit. Most branches accept null and return null for it. A wrong input type makes the
 * cast throw ClassCastException.
 */
package app.serialization2

import app.chunk.ChunkStats
import app.playnow.callbacks.AgreementTextFormatter
import app.player.PlaybackController
import app.callbacks2.DiagnosticsState
import app.callbacks2.Renderer
import app.player2.CodecInfo
import app.time.TimeRange
import androidx.media3.exoplayer.dash.manifest.DashManifest
import com.belmenix.common.math.Rational
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.player.dto.MultikeyDrmItem
import com.belmenix.playnow.api.v2.player.dto.Source
import com.belmenix.playnow.api.v2.player.dto.VideoSession
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.session.PlaybackSession
import android.net.Uri
import android.util.Log
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.temporal.Temporal

/**
 * Maps player state values; [index] selects which mapping is applied.
 */
class PlayerStateMapper(val index: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Any index without its own branch, including negative ones, falls to the final branch,
        // which reads duration from a Renderer.
        return when (this.index) {
            // toByte keeps the low eight bits, so 300 becomes 44. A null input makes the non-null
            // cast throw.
            0 -> (value as Int).toByte()
            // Falls back to the current clock when there is no session or its now value is null.
            6 -> (value as VideoSession?)?.now ?: Instant.now()
            18 -> {
                // The list must hold at least ten entries, otherwise indexing throws.
                val list = value as List<*>
                // Entry 8 goes only to this check and is not stored in the DiagnosticsState built
                // below.
                AgreementTextFormatter.check(list[8])
                DiagnosticsState(
                    downloadedChunk = list[0] as ChunkStats?,
                    displayedChunk = list[1] as ChunkStats?,
                    playingMedia = list[2] as RenderItem?,
                    videoCodec = list[3] as CodecInfo?,
                    audioCodec = list[4] as CodecInfo?,
                    manifest = list[5] as DashManifest?,
                    exception = list[6] as String?,
                    bufferingTime = list[7] as String?,
                    currentEpg = list[9] as String?
                )
            }
            // Indexes 1, 26 and 28 all return the same position property.
            1 -> (value as Renderer?)?.position
            20 -> (value as Renderer?)?.volume
            21 -> (value as Renderer?)?.playState
            22 -> (value as Renderer?)?.subtitleRenderer
            23 -> (value as Renderer?)?.videoRenderer
            24 -> (value as Renderer?)?.audioRenderer
            25 -> (value as Renderer?)?.currentItem
            26 -> (value as Renderer?)?.position
            // Index 27 and index 15 only write a log line, so their result is Unit rather than a
            // value.
            27 -> {
                Log.v("acme.RendererManager", "Current renderer: ${value as Renderer?}")
                Unit
            }
            28 -> (value as Renderer?)?.position
            2 -> (value as MultikeyDrmItem).desc()
            3 -> (value as PlaybackSession?)?.config?.playerConfiguration
            4 -> (value as PlaybackSession?)?.videoSessionData
            5 -> (value as VideoSession?)?.productId
            // Returns a new Instant that is MIN_POSITION earlier than the input.
            7 -> (value as Instant?)?.let { PlaybackController.MIN_POSITION.subtractFrom(it) as Instant }
            8 -> (value as RenderItem?)?.playItem
            // An indeterminate rational is mapped to null, the same result as a null input.
            9 -> {
                (value as Rational?)?.let { rational -> if (rational.isIndeterminate()) null else rational }
            }
            // This is the one branch that always yields a non-null result: true when an item is
            // present, false for null.
            10 -> {
                (value as PlayItem?) != null
            }
            11 -> (value as PlayItem?)?.videoType
            12 -> (value as ExtEpgItem?)?.timeRange
            13 -> (value as TimeRange<*>?)?.let { timeRange -> timeRange.start as Instant }
            // Assumes the range holds Instant bounds, otherwise the cast throws.
            14 -> {
                (value as TimeRange<*>?)?.let { timeRange -> Duration.between(timeRange.start as Temporal, timeRange.end as Temporal) }
            }
            15 -> {
                Log.d(
                    "acme.PlayerStateHelper",
                    "Changing video type: ${value as Video.Type?}"
                )
                Unit
            }
            16 -> {
                // The cast still runs, so a value that is neither null nor a Subscriber throws
                // before Unit is returned.
                value as Subscriber?
                Unit
            }
            17 -> (value as ExtEpgItem?)?.epgItem?.title
            19 -> {
                // The non-null cast means a null Source throws. The src value is turned to text
                // before Uri.parse builds the Uri.
                Uri.parse((value as Source).src.toString())
            }
            else -> (value as Renderer?)?.duration
        }
    }
}
