/*
 * Inflates one season row without attaching it to the parent. The layout's root must be a
 * TextView, which also serves as the label.
 */
package app.season

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmenix.playnow.R

class SeasonViewHolder(parent: ViewGroup) {

    val root: View = LayoutInflater
        .from(parent.context)
        .inflate(R.layout.view_season_item, parent, false)

    val label: TextView = (root as TextView)
}
