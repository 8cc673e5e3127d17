package com.belmenix.playnow.ui.common.recycler

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/** Hands a list's updates to [adapter], shifted by the rows before the list ([offset], read on each update). */
class AdapterUpdateCallback(
    private val adapter: RecyclerView.Adapter<*>,
    private val offset: () -> Int,
) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) = adapter.notifyItemRangeInserted(position + offset(), count)

    override fun onRemoved(position: Int, count: Int) = adapter.notifyItemRangeRemoved(position + offset(), count)

    override fun onMoved(fromPosition: Int, toPosition: Int) =
        adapter.notifyItemMoved(fromPosition + offset(), toPosition + offset())

    override fun onChanged(position: Int, count: Int, payload: Any?) =
        adapter.notifyItemRangeChanged(position + offset(), count, payload)
}
