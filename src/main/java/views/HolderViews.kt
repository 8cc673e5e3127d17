package views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The view with the id in the holder's item view; a missing view throws. */
fun RecyclerView.ViewHolder.findHolderView(id: Int): View =
    requireNotNull(itemView.findViewById<View>(id)) {
        "Missing view ${itemView.resources.getResourceName(id)} in ${javaClass.simpleName}"
    }
