/*
 * Binds a tile for a single programme, taken as the first model in the tile. Title, time range and
 * genre text are rebuilt only when that model differs from the last one bound. The highlighted or
 * plain look, the live icon and the height are reapplied every time. When the tile contains the
 * centre instant, the holder loads the programme's best horizontal cover into the image view and
 * uses the larger card background; otherwise it clears the image and uses the small card.
 */
package app.epg.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.callbacks.ResultCallback
import app.obrevo.ClickDispatcher
import app.push.util.PushUtils
import app.text.ContentFormatter
import app.time.span.EpgItemTile
import app.dallavan.ComplexEpgWithContextualInfoModel
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.getBestHorizontalImage
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import com.google.android.material.color.MaterialColors

internal class ProgramItemViewHolder(parent: ViewGroup) :
    ProgramViewHolder(parent, R.layout.program_item_vertical) {

    private val zoneId : ZoneId= ZoneId.systemDefault()

    private val channelLogo: ImageView = itemView.findViewById(R.id.channel_icon)
    private val container: RelativeLayout = itemView.findViewById(R.id.container)
    private val titleView: TextView = itemView.findViewById(R.id.title_text)
    private val broadcastTimeView: TextView = itemView.findViewById(R.id.broadcast_time_text)
    private val genreView: TextView = itemView.findViewById(R.id.genre_text)
    private val liveIcon: ImageView = itemView.findViewById(R.id.live_icon)

    /**
     * Holds the model shown by the last text update; it is null until the first bind.
     */
    private var lastItem: ComplexEpgWithContextualInfoModel? = null
    /**
     * Throws NullPointerException if read before bind has run once.
     */
    val epgItem: ComplexEpgWithContextualInfoModel get() = lastItem!!

    override fun bind(
        item: EpgItemTile,
        timeMaxDurationPixels: Float,
        viewCenterInstant: Instant
    ) {
        super.bind(item, timeMaxDurationPixels, viewCenterInstant)

        val context = PushUtils.getContext(this)
        val epgItem = item.epgItems.first()

        val epg = epgItem.epg

        if (lastItem == null || lastItem != epgItem) {

            // A null id counts as 0: ids of 0 or above get one title line, while a negative id
            // such as -5 allows up to nine.
            titleView.maxLines = if ((item.epgItems.first().epg.id ?: 0L) >= 0L ) 1 else 9

            setTextIfChanged(titleView, epg.title)

            setTextIfChanged(
                broadcastTimeView,
                ContentFormatter.formatTimeRange(
                    context,
                    epg.since,
                    epg.till,
                    zoneId
                )
            )

            setTextIfChanged(
                genreView,
                ContentFormatter.formatGenres(epg.toEpgItem().genres)
            )

            // Recorded after the texts, so a rebind with an equal model skips them.
            lastItem = epgItem
        }
                // This branch runs on every bind, so the cover and colours follow the centre
                // instant as it moves, even when the texts are unchanged.
                if (item.containsInstant(viewCenterInstant)) {
                    Glide.with(channelLogo)
                        .load(epgItem
                            .epg
                            .covers
                            .getBestHorizontalImage()?.url
                        )
                        .into(channelLogo)
                    container.setBackgroundResource(R.drawable.bg_card)
                    broadcastTimeView.setTextColor(
                        MaterialColors.getColor(
                            context,
                            R.attr.colorSecondaryVariant,
                            Color.GRAY
                        )
                    )
                    genreView.setTextColor(
                        MaterialColors.getColor(
                            context,
                            R.attr.colorPrimaryVariant,
                            Color.GRAY
                        )
                    )
                    titleView.setTextColor(
                        MaterialColors.getColor(
                            context,
                            R.attr.colorOnPrimary,
                            Color.GRAY
                        )
                    )
                } else {
                    // Cancels any pending Glide load for this view, so a request started while
                    // highlighted cannot fill the image later, then removes the current drawable.
                    Glide.with(channelLogo).clear(channelLogo)
                    channelLogo.setImageDrawable(null)
                    container.setBackgroundResource(R.drawable.bg_card_small)
                    broadcastTimeView.setTextColor(
                        MaterialColors.getColor(
                            context,
                            R.attr.colorSecondary,
                            Color.GRAY
                        )
                    )
                    genreView.setTextColor(
                        MaterialColors.getColor(
                            context,
                            R.attr.colorPrimary,
                            Color.GRAY
                        )
                    )
                    titleView.setTextColor(
                        MaterialColors.getColor(
                            context,
                            R.attr.colorControlActivated,
                            Color.GRAY
                        )
                    )
                }

        // Updated outside the change check; a null liveStream hides the icon.
        val isLiveStream = epg.liveStream
        liveIcon.visibility =
            if (isLiveStream == true) View.VISIBLE else View.GONE

        // The height comes from the tile's duration, with ItemViewHolder's density-based minimum
        // applied.
        setItemHeight(
            durationToPixels(
                item.duration,
                timeMaxDurationPixels
            )
        )
    }

    override fun setOffset(
        offset: Int) {
        val value = offset.toFloat()
        if (value != container.translationY)
        {container.translationY = value}
    }

    override fun setClickHandler(clickHandler: ResultCallback?) {
        with(itemView) {
            // A null handler removes the listener; otherwise clicks go through ClickDispatcher
            // with code 3 and this holder.
            setOnClickListener(clickHandler?.let { ClickDispatcher(3, it, this@ProgramItemViewHolder) })
        }
    }

    companion object
}
