/*
 * Keeps saved view state for nested views of each list item, keyed by the item's stable id, so it
 * follows the item rather than its position. Subclasses supply ids through getStableId and holders
 * through createItemViewHolder. Stateful holders get saveViewHolderState as their callback, which
 * attaches the item's map entry to the holder; subclasses read entries back by item, id or
 * position.
 */
package com.belmenix.playnow.ui.common.recycler

import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.common.android.util.ParcelableSparseArray

abstract class NestingListAdapter<T, VH : RecyclerView.ViewHolder>(
    config: AsyncDifferConfig<T>
) : ListAdapter<T, VH>(config) {
    init {
        // The state map is keyed by getItemId, so stable ids must stay on.
        setHasStableIds(true)
    }

    // Saved view state of nested views, keyed by the item's stable id.
    private val state = mutableMapOf<Long, ParcelableSparseArray<Parcelable>>()

    constructor(callback: DiffUtil.ItemCallback<T>) : this(
        AsyncDifferConfig.Builder<T>(callback).build()
    )

    abstract fun getStableId(item: T): Long

    final override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    final override fun getItemId(position: Int): Long = getStableId(getItem(position))

    protected fun getItemState(item: T) = getStateById(getStableId(item))

    protected fun getStateById(id: Long) = state[id]

    protected fun getStateByPosition(position: Int) = getStateById(getItemId(position))

    protected fun saveViewHolderState(holder: StatefulViewHolder) {
        val index = holder.adapterPosition
        // An unbound or removed holder has no position, hence no id to key state under.
        if (index == RecyclerView.NO_POSITION) {
            return
        }
        val itemId = getItemId(index)
        // Reuses the item's existing array so earlier state persists; otherwise stores a fresh
        // one.
        val viewState = state[itemId] ?: ParcelableSparseArray()
        holder.viewState = viewState
        state[itemId] = viewState
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        createItemViewHolder(parent, viewType).also { viewHolder ->
            if (viewHolder is StatefulViewHolder) {
                // Leaves any callback already set in place.
                if (viewHolder.saveCallback == null) {
                    viewHolder.saveCallback = this::saveViewHolderState
                }
            }
        }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH
}
