/*
 * Base list adapter that diffs submitted lists with ItemDiffCallback on the given executor and
 * binds each row's item and click listener.
 */
package app.swipe

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import app.diff.ItemDiffCallback
import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig

abstract class DiffListAdapter(
    backgroundExecutor: Executor,
) : ListAdapter<Any, ClickableViewHolder>(
    AsyncDifferConfig.Builder(ItemDiffCallback()).setBackgroundThreadExecutor(backgroundExecutor).build(),
) {

    var clickListener: ((Any?) -> Unit)? = null

    fun bindItem(holder: ClickableViewHolder, position: Int) {
        holder.bind(getItem(position))
        // The one-argument listener is wrapped so the clicked view is dropped. A null listener
        // clears the row's click handler.
        holder.setClickListener(clickListener?.let { click -> { item: Any?, _: View -> click(item) } })
    }

    /** Binds every row again, so settings read at bind time (listener, selection) take effect. */
    fun refresh() {
        notifyDataSetChanged()
    }
}
