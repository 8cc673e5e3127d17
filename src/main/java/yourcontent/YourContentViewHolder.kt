/*
 * Inflates the account hub's content row into its parent without attaching it. It looks up the
 * row's views once, at construction, so the code that binds the row can reach them directly. The
 * six nullable action fields are click handlers for the binder to set. Nothing in this class
 * attaches them to views or runs them.
 */
package yourcontent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R

/**
 * The "your content" row of the account hub: links to the rentals, favourites, recordings and
 * reminders, and the button that edits the content.
 */
class YourContentViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_your_content, parent, false)
) {
    /**
     * Read from itemView on each access.
     */
    val context get() = itemView.context

    val headerView: View = itemView.findViewById(R.id.your_content_header)
    val dividerView: View = itemView.findViewById(R.id.your_content_divider)
    val titleTextViewHeaderYourContent: TextView = itemView.findViewById(R.id.your_content_title)
    /**
     * These four fields map to the layout's first to fourth link ids in order. Go by the ids, not
     * the field names, to tell the links apart.
     */
    val tpLinkFromYourContent: View = itemView.findViewById(R.id.your_content_first_link)
    val hboLinkFromYourContent: View = itemView.findViewById(R.id.your_content_second_link)
    val thirdLinkFromYourContent: View = itemView.findViewById(R.id.your_content_third_link)
    val linearYourContentClick: View = itemView.findViewById(R.id.your_content_fourth_link)
    val clickHere: View = itemView.findViewById(R.id.your_content_edit)

    /**
     * Null until the binder assigns one. Because the holder never calls them itself, any caller
     * must handle null.
     */
    var firstAction: (() -> Unit)? = null
    var secondAction: (() -> Unit)? = null
    var thirdAction: (() -> Unit)? = null
    var fourthAction: (() -> Unit)? = null
    var viewAction: (() -> Unit)? = null
    var editAction: (() -> Unit)? = null
}
