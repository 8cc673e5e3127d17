/*
 * Recycler view holder whose item view is inflated from a layout resource into the parent without
 * attaching it.
 */
package app.swipe

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class InflatedViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(layoutResId, parent, false),
)
