package com.belmenix.common.android.widget.recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A [ListAdapter] of items that each have a key [K] given by [keyOf]: items with the same key are
 * the same item, and it is redrawn when it is no longer equal.
 */
abstract class KeyedItemListAdapter<T : Any, K, VH : ClickableViewHolder<T>>(
    private val keyOf: (T) -> K,
) : ListAdapter<T, VH>(object : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = keyOf(oldItem) == keyOf(newItem)

    @android.annotation.SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}) {
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }
}
