package views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The view with [id] in the holder's item view, typed by the caller; a missing view throws. */
@Suppress("UNCHECKED_CAST")
fun <T : View> RecyclerView.ViewHolder.viewById(id: Int): T = findHolderView(id) as T

/** The holder's item view, as the rows built on a layout container name it. */
val RecyclerView.ViewHolder.containerView: View get() = itemView
