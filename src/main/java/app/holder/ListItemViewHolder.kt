/*
 * Base holder for rows inflated from item_list: it looks up the row's child views once at
 * construction, mirrors the container's layout direction, and attaches click callbacks that hand
 * the bound item to the caller. Subclasses must assign item before any click arrives, because
 * ItemClickListener reads it only when the click happens.
 */
package app.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.swipe.InflatedViewHolder

abstract class ListItemViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.item_list) {

    /**
     * A click before a subclass assigns this throws UninitializedPropertyAccessException.
     */
    lateinit var item: Any
    val actionRow: View = itemView.findViewById(R.id.action_row)
    val divider: View = itemView.findViewById(R.id.divider)
    val iconImage: ImageView = itemView.findViewById(R.id.icon)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    val selectionIndicator: View = itemView.findViewById(R.id.selection_indicator)
    val subtitleText: TextView = itemView.findViewById(R.id.subtitle_text)
    val titleText: TextView = itemView.findViewById(R.id.title_text)

    init {
        val container: LinearLayout = itemView.findViewById(R.id.container)
        val titleAction: TextView = itemView.findViewById(R.id.title_action)
        val iconAction: View = itemView.findViewById(R.id.icon_action)

        // Swap the container's layout direction between LTR and RTL
        val layoutDirection = container.layoutDirection
        // Only LTR and RTL are flipped; any other value is written back unchanged.
        container.layoutDirection = when (layoutDirection) {
            View.LAYOUT_DIRECTION_LTR -> View.LAYOUT_DIRECTION_RTL
            View.LAYOUT_DIRECTION_RTL -> View.LAYOUT_DIRECTION_LTR
            else -> container.layoutDirection
        }
    }

    /**
     * Makes the whole item clickable; the listener receives [item].
     */
    fun setOnRootClickListener(listener: ((Any) -> Unit)?) {
        // Passing null clears the click listener. Kind 1 here and kind 0 for the icon lead to the
        // same listener call.
        itemView.setOnClickListener(listener?.let { ItemClickListener(it, this, 1) })
    }

    /**
     * Makes the icon clickable; the listener receives [item].
     */
    fun setOnIconClickListener(listener: ((Any) -> Unit)?) {
        iconImage.setOnClickListener(listener?.let { ItemClickListener(it, this, 0) })
    }
}
