/*
 * Lets a list differ, which counts positions within its own list, notify an adapter where that
 * list may sit at other positions. Each callback maps positions through toAdapterPosition and
 * makes the matching notify call. For example, with { it + 1 }, list position 0 becomes adapter
 * position 1.
 */
package updates

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/** Passes a differ's updates on to [adapter], with each list position turned into an adapter position. */
class AdapterUpdateCallback(
    private val adapter: RecyclerView.Adapter<*>,
    private val toAdapterPosition: (Int) -> Int
) : ListUpdateCallback {
    /**
     * Only the start is mapped and count is passed unchanged, so the mapping must keep ranges
     * contiguous, as a constant offset does.
     */
    override fun onInserted(position: Int, count: Int) =
        adapter.notifyItemRangeInserted(toAdapterPosition(position), count)

    override fun onRemoved(position: Int, count: Int) =
        adapter.notifyItemRangeRemoved(toAdapterPosition(position), count)

    /**
     * Both ends of a move are mapped separately.
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) =
        adapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition))

    /**
     * The payload is passed through unchanged.
     */
    override fun onChanged(position: Int, count: Int, payload: Any?) =
        adapter.notifyItemRangeChanged(toAdapterPosition(position), count, payload)
}
