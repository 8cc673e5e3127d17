/*
 * Inflates the given layout resource, or a fixed default one, as a view holder under parent.
 */
package app.tv.ui

import android.view.ViewGroup
import app.swipe.InflatedViewHolder

class LoadingIndicator @JvmOverloads constructor(
    parent: ViewGroup,
    layoutRes: Int = 2131558471
) : InflatedViewHolder(parent, layoutRes)
