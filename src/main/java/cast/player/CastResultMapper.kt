/*
 * Runs one of several unrelated handlers on its single argument, chosen by kind. The handlers
 * configure a Json builder, test a player state, log renderer and resolver events, build a live
 * digest, read a view's parent or height, or refresh a data source. An argument of the wrong type
 * makes the cast throw, and handlers with nothing to return give Unit.
 */
package cast.player

import android.view.View
import android.view.ViewParent
import app.datasource.DataSource
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.player.renderer.RenderItem
import com.belmenix.playnow.player.renderer.RendererException
import com.google.android.gms.cast.MediaStatus
import kotlinx.serialization.json.JsonBuilder

/**
 * Single-argument callbacks of the cast player and related views, selected by [kind].
 */
public class CastResultMapper(public val kind: Int) : (Any?) -> Any? {

    /**
     * Kind is fixed at construction, so an instance always runs the same branch, and every kind
     * outside 0 to 7 refreshes a data source.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // Json configuration
            val builder = value as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
            builder.coerceInputValues = true
            builder.encodeDefaults = true
            builder.prettyPrint = true
            Unit
        }

        1 -> {
            // True only for the loading and buffering states; null or any other state gives false.
            val state = value as Int?
            state == MediaStatus.PLAYER_STATE_LOADING || state == MediaStatus.PLAYER_STATE_BUFFERING
        }

        2 -> {
            value as RendererException?
            AppLogger.logger.w("app.ChromeCastRenderer", "", null)
            Unit
        }

        3 -> {
            val item = value as RenderItem?
            AppLogger.logger.d("app.ChromeCastRenderer", "Loaded item: $item", null)
            Unit
        }

        // A null list is replaced by an empty one, so null input still builds a digest.
        4 -> {
            @Suppress("UNCHECKED_CAST")
            val list = value as List<Nothing>?
            SpecLiveDigest.fromLiveDigestList(list ?: emptyList())
        }

        // A null error means nothing to report, so only a non-null exception is logged.
        5 -> {
            val error = value as Exception?
            if (error != null) {
                AppLogger.logger.v("app.EpgItemsResolver", "Error: $error", null)
            }
            Unit
        }

        // Goes one level further up, so the result is null when the given parent is the top of the
        // view hierarchy.
        6 -> (value as ViewParent).parent

        // Uses the last measure pass, so this is zero before the view has been measured.
        7 -> (value as View).measuredHeight

        else -> {
            (value as DataSource).refresh()
            Unit
        }
    }
}
