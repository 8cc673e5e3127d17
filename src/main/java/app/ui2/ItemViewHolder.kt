/*
 * Holds the title and separator views from the inflated ui2_item layout, plus an item callback
 * that must be assigned before it is read.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import app.views.findView

class ItemViewHolder(parent: ViewGroup)
    : InflatedViewHolder(parent, R.layout.ui2_item)
{
    val titleText: TextView = findView(R.id.titleText) as TextView
    val separator: View = findView(R.id.separator)
    lateinit var item: Function0<*>
}
