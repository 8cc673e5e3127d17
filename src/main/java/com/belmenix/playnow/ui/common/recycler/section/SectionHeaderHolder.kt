/*
 * Binds the title of one header row, finding its TextView once when the holder is made.
 */
package com.belmenix.playnow.ui.common.recycler.section

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.R

/** A list's header row: its title, hidden while there is none. */
class SectionHeaderHolder(parent: ViewGroup) : RecyclerViewHolder(parent, R.layout.item_section_header) {
    private val headerText: TextView = itemView.findViewById(R.id.header_text)

    fun bind(header: CharSequence?) {
        headerText.text = header
        // A null header hides the text, but an empty one stays visible.
        headerText.isVisible = header != null
    }
}
