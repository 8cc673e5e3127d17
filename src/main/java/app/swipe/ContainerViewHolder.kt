package app.swipe

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** A holder whose item view is inflated from its own layout and filled by the subclass. */
open class ContainerViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int,
) : InflatedViewHolder(parent, layoutResId)
