/*
 * Converts one value into another, with the conversion chosen by kind. Kinds 0, 22 and 23 only log
 * and return Unit. The others build one-entry maps keyed by id, pull fields from search results,
 * format text, test a type or compare values. Every branch casts its input, so a value of the
 * wrong type throws.
 */
package app.datasource2

import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ResultCallback
import app.imaging.BitmapImage
import app.dallavan.ComplexEpgWithContextualInfoModel
import app.dallavan.DallaVanViewHolder
import app.media2.AdaptiveVideoTrack
import player.tracks.ExoPlayerSubtitlesTrack
import app.media2.PlayerTracks
import app.media2.VideoTrack
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SearchResults
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.VodSerial
import network.NetworkConnectionDetails
import org.threeten.bp.Duration

class ResultMapper(val kind: Int) : ResultCallback {
    /**
     * Any kind outside 0 to 28 reaches else, which parses a String as Int: "42" gives 42, and "4x"
     * throws NumberFormatException.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            Log.d("n7.UserLivesDS", "User lives: ${p1 as List<*>?}")
            Unit
        }
        // Wraps the episode in a one-entry map keyed by its id; kind 3 does the same for a serial.
        1 -> (p1 as VodEpisode).let { mapOf(it.id to it) }
        2 -> (p1 as SearchResults).vod
        3 -> (p1 as VodSerial).let { mapOf(it.id to it) }
        4 -> (p1 as SearchResults).epgs
        // A profile of 8 and a level of 256 give "8:256".
        5 -> (p1 as MediaCodecInfo.CodecProfileLevel).run { "$profile:$level" }
        6 -> BitmapImage(p1 as Bitmap)
        // A null name becomes the placeholder "nullName"; kind 8 also appends the formatted value
        // or its own placeholder.
        7 -> (p1 as CandyPointsDto).name ?: "nullName"
        8 -> (p1 as CandyPointsDto).let { (it.name ?: "nullName") + " " + (it.formattedValue ?: "nullFormattedValue") }
        9 -> (p1 as PacketDigest).run { "${id} ${title}" }
        10 -> (p1 as PacketDigest).run { "${id} ${title} ${formattedPrice ?: "nullFormattedPrice"}" }
        11 -> (p1 as View) is TextView
        // Returns the cause unless it is the throwable itself; a missing cause also gives null.
        12 -> (p1 as Throwable).let { it.cause.takeIf { c -> it != c } }
        13 -> (p1 as Throwable).let { it.cause.takeIf { c -> it != c } }
        14 -> (p1 as VideoTrack) is AdaptiveVideoTrack
        15 -> (p1 as PlayerTracks) is ExoPlayerSubtitlesTrack
        16 -> (p1 as Char).uppercaseChar()
        17 -> (p1 as Char).lowercaseChar()
        18 -> (p1 as ComplexEpgWithContextualInfoModel).epg
        19 -> (p1 as ComplexEpg).run { Duration.between(since, till) }
        20 -> (p1 as DallaVanViewHolder).let { it.bindingAdapterPosition != RecyclerView.NO_POSITION }
        21 -> {
            // The cast only checks the type, and the result is always false.
            p1 as MotionEvent
            false
        }
        22 -> {
            Log.i("n7.InternetLostInterceptorImpl", "noNetworkDetected: ${p1 as Boolean?}")
            Unit
        }
        23 -> {
            Log.i("n7.NetworkStateListenerImpl", "NetworkConnectionChanged: ${((p1 as NetworkConnectionDetails?)?.toString() ?: "-")}")
            Unit
        }
        24 -> p1 as Boolean
        25 -> (p1 as String?).isNullOrEmpty()
        // Pads to at least two digits: 5 gives "05", and 123 stays "123".
        26 -> String.format("%02d", p1 as Long)
        27 -> p1 as Long == 0L
        28 -> (p1 as String).isEmpty()
        else -> (p1 as String).toInt()
    }

}
