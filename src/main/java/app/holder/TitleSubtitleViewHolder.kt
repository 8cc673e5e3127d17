/*
 * Holder for list_item_title_subtitle. It exposes the title and description views, plus a
 * retryAction slot that stays null until a caller assigns it.
 */
package app.holder

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class TitleSubtitleViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.list_item_title_subtitle) {
    val titleView = itemView.findViewById(R.id.titleText) as TextView
    val subtitleView = itemView.findViewById(R.id.descriptionText) as TextView
    var retryAction: (() -> Unit)? = null
}
