/*
 * Builds a view holder either from an existing view or by inflating a layout resource for the list
 * that will hold it.
 */
package com.belmenix.common.android.widget.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A [RecyclerView.ViewHolder] whose view is inflated from [layoutRes] into [parent]. */
open class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * With attachToRoot false, the view gets the parent's layout parameters, but attaching it is
     * left to RecyclerView.
     */
    constructor(parent: ViewGroup, @LayoutRes layoutRes: Int) :
            this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
}
