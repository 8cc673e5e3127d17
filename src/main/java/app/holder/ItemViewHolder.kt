package app.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * A row of the favourites, reminders and records lists (layout item_list). [bindItem] (also named
 * [bind]) sets the row's item and shows the action row only while the list is in its expanded
 * (edit) mode. The other names are those the lists use for the same views and clicks.
 */
abstract class ItemViewHolder(parent: ViewGroup) : ListItemViewHolder(parent) {

    val context: Context get() = itemView.context

    val title: TextView get() = titleText

    val subtitle: TextView get() = subtitleText

    val image: ImageView get() = iconImage

    val actionButton: View get() = selectionIndicator

    fun bindItem(item: Any, expanded: Boolean) {
        this.item = item
        actionRow.visibility = if (expanded) View.VISIBLE else View.GONE
    }

    fun bind(item: Any, expanded: Boolean) = bindItem(item, expanded)

    /** The icon's click, handed the row's item. */
    @Suppress("UNCHECKED_CAST")
    fun setCenterSection(section: ((Nothing) -> Unit)?) = setOnIconClickListener(section as ((Any) -> Unit)?)

    /** The row's click, handed the row's item. */
    @Suppress("UNCHECKED_CAST")
    fun setSideSection(section: ((Nothing) -> Unit)?) = setOnRootClickListener(section as ((Any) -> Unit)?)
}
