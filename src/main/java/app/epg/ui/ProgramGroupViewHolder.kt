/*
 * Binds a tile that groups several consecutive programmes. The title and live flag come from the
 * first programme, the time range runs from the first programme's start to the last one's end, and
 * a count line uses a plural string. Text fields are rebuilt only when the tile's list differs
 * from the one last bound. Highlight colours, the icon background and the height are reapplied on
 * every bind, according to whether the tile contains the instant at the view's centre.
 */
package app.epg.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.callbacks.ResultCallback
import app.obrevo.ClickDispatcher
import app.push.util.PushUtils
import app.text.ContentFormatter
import app.time.span.EpgItemTile
import app.dallavan.ComplexEpgWithContextualInfoModel
import com.belmenix.playnow.R
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import com.google.android.material.color.MaterialColors

internal class ProgramGroupViewHolder(parent: ViewGroup) :
    ProgramViewHolder(parent, R.layout.program_group)
{

    private val zoneId = ZoneId.systemDefault()

    private val groupIcon: FrameLayout = itemView.findViewById(R.id.channel_icon)
    private val container: RelativeLayout = itemView.findViewById(R.id.container)
    private val titleView: TextView = itemView.findViewById(R.id.title_text)
    private val broadcastTimeView: TextView = itemView.findViewById(R.id.broadcast_time_text)
    private val programCountView: TextView = itemView.findViewById(R.id.programs_count_text)
    private val liveIcon: ImageView = itemView.findViewById(R.id.live_icon)

    /**
     * Holds the list from the previous bind; because it is compared with !=, a rebind with an
     * equal list skips all text work.
     */
    var items: List<ComplexEpgWithContextualInfoModel> = listOf()

    override fun bind(
        item: EpgItemTile,
        timeMaxDurationPixels: Float,
        viewCenterInstant: Instant
    ) {
        super.bind(item, timeMaxDurationPixels, viewCenterInstant)

        val context = PushUtils.getContext(this)

        // The first() and last() calls below throw on an empty list, so a tile is expected to hold
        // at least one programme.
        if (items != item.epgItems) {
                setTextIfChanged(
                    titleView,
                    item.epgItems.first().epg.title
                )

                setTextIfChanged(
                    broadcastTimeView,
                    ContentFormatter.formatTimeRange(
                        context = context,
                        start = item.epgItems.first().epg.since,
                        end = item.epgItems.last().epg.till,
                        zoneId = zoneId))

                // The count is passed twice: once to choose the plural form and once as the value
                // substituted into it.
                setTextIfChanged(
                    programCountView,
                    context.resources.getQuantityString(
                        R.plurals.epg_multiple_programs, item.epgItems.count(),
                        item.epgItems.count()
                    ))

                val isLiveStream = item.epgItems.first().epg.liveStream

                // liveStream is nullable; comparing it with true treats null as not live.
                liveIcon.visibility =
                    if (isLiveStream == true) View.VISIBLE else View.GONE
        }

        // Variant colours mark the tile under the centre instant; every lookup falls back to gray
        // if the theme lacks the attribute.
        if (item.containsInstant(viewCenterInstant)) {
            broadcastTimeView.setTextColor(MaterialColors.getColor(context, R.attr.colorSecondaryVariant, Color.GRAY))
            programCountView.setTextColor(MaterialColors.getColor(context, R.attr.colorPrimaryVariant, Color.GRAY))
            titleView.setTextColor(MaterialColors.getColor(context, R.attr.colorOnPrimary, Color.GRAY))
        } else {
            broadcastTimeView.setTextColor(MaterialColors.getColor(context, R.attr.colorSecondary, Color.GRAY))
            programCountView.setTextColor(MaterialColors.getColor(context, R.attr.colorPrimary, Color.GRAY))
            titleView.setTextColor(MaterialColors.getColor(context, R.attr.colorControlActivated, Color.GRAY))
        }

        groupIcon.setBackgroundResource(
            if (item.containsInstant(viewCenterInstant))
                R.drawable.ic_chronology_icon
            else
                R.drawable.ic_chronology_icon_background
        )

        items = item.epgItems

        // The height comes from the tile's own duration scaled by timeMaxDurationPixels.
        setItemHeight(
            durationToPixels(
                item.duration,
                timeMaxDurationPixels
            )
        )
    }

    override fun setOffset(offset: Int) {
        // Shifts only the inner container, leaving the row's own position in the list unchanged.
        container.translationY = offset.toFloat()

    }

    override fun setClickHandler(clickHandler: ResultCallback?) {

        with(itemView) {
        // A null handler clears the listener; otherwise clicks go through ClickDispatcher with
        // code 4 and this holder.
        setOnClickListener(clickHandler?.let { ClickDispatcher(4, it, this@ProgramGroupViewHolder) })
        }
    }
}
