/*
 * Base ListAdapter whose items are identified by a subclass-supplied Long key, which serves both
 * as the stable item ID and as the key of a map of saved view hierarchy states. When
 * onCreateViewHolder builds a StatefulViewHolder that has no pageState yet, it gives it
 * saveViewHolderState, which snapshots the holder's itemView into that map under the holder's
 * itemId. Subclasses read a state back with getSavedState.
 */
package com.belmenix.playnow.ui.common.recycler

import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.list2.ListItem

import android.os.Parcelable
import com.belmenix.common.android.util.ParcelableSparseArray

/**
 * List adapter saving states of view holders.
 */
abstract class SavedStateListAdapter<I : ListItem, V : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<I>,
) : ListAdapter<I, V>(diffCallback) {

    /** The subclasses' form: the config's item callback is used (its executor is not). */
    @Suppress("UNCHECKED_CAST")
    constructor(config: AsyncDifferConfig<*>) : this((config as AsyncDifferConfig<I>).diffCallback)

    /**
     * Stable IDs are switched on at construction because a holder's itemId, which keys the saved
     * states, is RecyclerView.NO_ID without them.
     */
    init {
        super.setHasStableIds(true)
    }

    /**
     * Keyed by getItemKey; a later save for the same key replaces the earlier state.
     */
    private val viewHolderStates = mutableMapOf<Long, ParcelableSparseArray<Parcelable>?>()

    protected abstract fun getItemKey(item: I): Long

    protected fun getSavedState(item: I): ParcelableSparseArray<Parcelable>? = viewHolderStates[getItemKey(item)]

    final override fun getItemId(position: Int): Long = getItemKey(getItem(position))

    protected abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): V

    private fun saveViewHolderState(viewHolder: StatefulViewHolder) {
        val itemId = viewHolder.itemId
        // A holder not yet bound to an item has no ID, so nothing is stored for it.
        if (itemId == RecyclerView.NO_ID) return

        val state = ParcelableSparseArray<Parcelable>()
        viewHolder.itemView.saveHierarchyState(state)

        viewHolderStates[itemId] = state
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): V =
        createItemViewHolder(parent, viewType).apply {
            // An existing pageState is left as is, so a subclass can install its own.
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
