/*
 * Holder for list_item_title. It exposes its classification_label text view and an optional action
 * that callers set.
 */
package app.holder

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class TitleViewHolder(
    parent: ViewGroup
) : InflatedViewHolder(parent, R.layout.list_item_title) {
    val titleView = itemView.findViewById(R.id.classification_label) as TextView
    var action: (() -> Unit)? = null
}
