/*
 * Inflates content_media_item_epg and keeps its child views, a Glide request manager and the
 * fallback image size, so EpgAdapter can bind rows without repeated lookups. epg holds the
 * ComplexEpg that a live row's click passes on.
 */
package app.epg

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.talvovex.NdcaStore
import app.swipe.InflatedViewHolder
import app.ui.holderContext
import app.util2.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import kotlin.math.roundToInt

class EpgViewHolder(
    parent: ViewGroup,
    ndcaContextualInfo: NdcaStore
) : InflatedViewHolder(parent, R.layout.content_media_item_epg) {
    val posterImage: ImageView = itemView.findViewById(R.id.thumb)
    val timeText: TextView = itemView.findViewById(R.id.time_text)
    val titleText: TextView = itemView.findViewById(R.id.title_text)
    val genreText: TextView = itemView.findViewById(R.id.genre_text)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    val liveIndicator: View = itemView.findViewById(R.id.live_indicator)
    val channelLogo: ImageView = itemView.findViewById(R.id.livetv_img_logo)
    val onAirIndicator: View = itemView.findViewById(R.id.onair_fullmask)
    val subtitleText: TextView = itemView.findViewById(R.id.subtitle_text)

    /**
     * 144 by 108 dp, converted to pixels and rounded; EpgAdapter uses it as the size of the
     * fallback channel-logo image.
     */
    val imageWidth: Int = CommonUtils.dpToPx(holderContext.resources, 144f).roundToInt()
    val imageHeight: Int = CommonUtils.dpToPx(holderContext.resources, 108f).roundToInt()

    /**
     * Glide.with(View) ties the row's image requests to the lifecycle of the screen that hosts the
     * view.
     */
    val glide: RequestManager = Glide.with(itemView)

    var epg: ComplexEpg? = null

    companion object {
    }
}
