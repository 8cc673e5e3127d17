package com.belmenix.playnow.ui.common.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.list2.ListItem

import com.belmenix.common.android.util.ParcelableSparseArray

/**
 * List adapter saving states of view holders.
 */
abstract class SavedStateListAdapter<I : ListItem, V : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<I>,
) : ListAdapter<I, V>(diffCallback) {

    init {
        // Saved states are keyed by item id, so stable ids are switched on at construction and
        // getItemId returns itemKey.
        super.setHasStableIds(true)
    }

    /**
     * One entry per itemKey that lasts across rebinds and list updates. Two items with the same
     * key share one entry.
     */
    private val viewHolderStates = mutableMapOf<Long, ParcelableSparseArray?>()

    protected abstract val I.itemKey: Long

    protected fun getSavedState(item: I): ParcelableSparseArray? = viewHolderStates[item.itemKey]

    final override fun getItemId(position: Int): Long = getItem(position).itemKey

    protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): V

    private fun saveViewHolderState(viewHolder: StatefulViewHolder) {
        val itemId = viewHolder.itemId
        // A holder with no item has no id. Without this check its state would be stored under
        // NO_ID.
        if (itemId == RecyclerView.NO_ID) return

        val state = ParcelableSparseArray()
        viewHolder.itemView.saveHierarchyState(state)

        viewHolderStates[itemId] = state
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): V =
        createItemViewHolder(parent, viewType).apply {
            // A pageState that the subclass has already set is kept. The default saver is
            // installed only when none is set.
            if (this is StatefulViewHolder && pageState == null) {
                pageState = ::saveViewHolderState
            }
        }

    /**
     * Stable IDs are always enabled; the argument is ignored.
     */
    final override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }
}
