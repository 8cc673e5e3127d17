package common

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/** Hands a list's updates to [adapter] at the positions [offset] gives (rows before the list, such as a header). */
class OffsetListUpdateCallback(
    private val adapter: RecyclerView.Adapter<*>,
    private val offset: (Int) -> Int,
) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) = adapter.notifyItemRangeInserted(offset(position), count)

    override fun onRemoved(position: Int, count: Int) = adapter.notifyItemRangeRemoved(offset(position), count)

    override fun onMoved(fromPosition: Int, toPosition: Int) = adapter.notifyItemMoved(offset(fromPosition), offset(toPosition))

    override fun onChanged(position: Int, count: Int, payload: Any?) =
        adapter.notifyItemRangeChanged(offset(position), count, payload)
}
