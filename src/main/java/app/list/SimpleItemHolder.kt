package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that shows one item, kept here for its click handler. */
abstract class SimpleItemHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    var item: T? = null
}
