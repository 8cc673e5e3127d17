package states

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row that shows nothing (a section that has no content for now). */
class EmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0) }
)
