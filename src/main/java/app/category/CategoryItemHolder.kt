/*
 * Holds one category row; its inflated root must be a TextView, since label casts itemView, and
 * category records the category last bound.
 */
package app.category

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category

class CategoryItemHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_category) {

    var category: Category? = null

    val label: TextView = itemView as TextView
}
