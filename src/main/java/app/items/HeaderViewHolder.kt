/*
 * View holder that inflates the given layout and looks up its header_text view as the title.
 */
package app.items

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class HeaderViewHolder(parent: ViewGroup, layoutRes: Int) : InflatedViewHolder(parent, layoutRes) {
    val titleView: TextView = itemView.findViewById(R.id.header_text)
}
