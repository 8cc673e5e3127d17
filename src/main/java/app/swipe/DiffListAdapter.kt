package app.swipe

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.N0_2
import app.diff.ItemDiffCallback
import java.util.concurrent.Executor

abstract class DiffListAdapter(
    backgroundExecutor: Executor,
) : ListAdapter<Any, ClickableViewHolder>(
    N0_2(
        backgroundExecutor,
        ItemDiffCallback(),
    ),
) {

    var clickListener: ((Any?, Int) -> Unit)? = null

    /**
     * A null clickListener removes any listener left on a reused holder from an earlier binding.
     */
    fun bindItem(holder: ClickableViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.setClickListener(clickListener)
    }
}
