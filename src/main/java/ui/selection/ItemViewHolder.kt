/*
 * Selection-list row whose root view is a TextView. bind stores the item and styles the row as
 * selected or unselected.
 */
package ui.selection

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.google.android.material.color.MaterialColors

class ItemViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.remote_context_item) {
    val nameView = itemView as TextView
    var item: Any? = null

    fun bind(item: Any?, itemName: CharSequence, isSelected: Boolean) {
        this.item = item
        // Text colour, background and end icon are set in both states, so a recycled row never
        // keeps the previous item's look.
        nameView.run {
            text = itemName
            // The colour comes from a theme attribute; Color.GRAY is used when the theme does not
            // define it.
            setTextColor(
                MaterialColors.getColor(
                    context,
                    if (isSelected) R.attr.textColorAlternative else R.attr.textColorPrimary,
                    Color.GRAY
                )
            )
            setBackgroundResource(if(isSelected) R.drawable.settings_box_bk_single else R.drawable.settings_box_bk_single_not_set)
            // A 0 resource id clears a side drawable. The relative variant puts the selected icon
            // on the end side, also in right-to-left layouts.
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0, if (isSelected) R.drawable.ic_action_selected else 0,
                0
            )
        }
    }
}
