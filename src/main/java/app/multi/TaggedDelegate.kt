package app.multi

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * Passes a differ's list updates on to the adapter, shifted by the position where that list
 * begins in the adapter. The offset is read at each update, so it follows the rows above.
 */
class TaggedDelegate(
    private val adapter: RecyclerView.Adapter<*>,
    private val offset: () -> Int
) : ListUpdateCallback {

    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position + offset(), count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + offset(), count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        val shift = offset()
        adapter.notifyItemMoved(fromPosition + shift, toPosition + shift)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + offset(), count, payload)
    }
}
