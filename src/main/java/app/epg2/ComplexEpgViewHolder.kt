/*
 * Shows one programme guide entry in a list row built from the item_epg_2 layout. All child views
 * are looked up once when the holder is constructed. The holder also works out a fixed poster size
 * in pixels and keeps a Glide request manager tied to the row's view. The bound ComplexEpg sits in
 * a lateinit field, and the complexEpg property reads and writes that field directly.
 */
package app.epg2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import kotlin.math.roundToInt
import app.util2.dpToPx
import app.ui.holderContext

class ComplexEpgViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_epg_2) {
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val titleView: TextView = itemView.findViewById(2131361991)
    val subtitleView: TextView = itemView.findViewById(2131363112)
    val timeView: TextView = itemView.findViewById(R.id.time_info)
    val durationView: TextView = itemView.findViewById(R.id.duration_text_view)
    val progressBar: ProgressBar = itemView.findViewById(R.id.duration_progress_bar)
    val leftDivider: View = itemView.findViewById(R.id.left_divider)
    val rightDivider: View = itemView.findViewById(R.id.right_divider)
    val badgeView: ImageView = itemView.findViewById(R.id.top_left_imageview)
    val topOverlay: View = itemView.findViewById(R.id.top_overlay_view)
    val bottomOverlay: View = itemView.findViewById(R.id.bottom_overlay_view)
    val focusOverlay: View = itemView.findViewById(R.id.overlay_view)
    val infoContainer: LinearLayout = itemView.findViewById(R.id.info_container)
    val actionContainer: LinearLayout = itemView.findViewById(R.id.action_container)
    val genrePlaceholder: View = itemView.findViewById(R.id.genre_placeholder)
    val myChannelView: View = itemView.findViewById(R.id.myChannelLayout)

    /**
     * The poster box is 144 by 108 dp, which is a 4:3 ratio, and each side is rounded to whole
     * pixels, so 144 dp at a density of 2.0 gives 288 px.
     */
    val posterWidthPx = holderContext.resources.dpToPx(144f).roundToInt()
    val posterHeightPx = holderContext.resources.dpToPx(108f).roundToInt()

    /**
     * Because the manager is obtained from itemView, Glide ties its requests to the lifecycle of
     * whatever hosts that view.
     */
    val requestManager: RequestManager = Glide.with(itemView)

    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException, so a holder
     * must be given an entry before anything reads it.
     */
    lateinit var epg: ComplexEpg

    /**
     * The setter only stores the value, so assigning a new entry does not refresh any of the views
     * above.
     */
    var complexEpg: ComplexEpg
        get() = epg
        set(value) {
            epg = value
        }

    companion object
}
