/*
 * Presents a finite list as one that repeats without end: the adapter reports Int.MAX_VALUE
 * positions and maps each position to an item by taking the position modulo the list size.
 */
package com.belmenix.common.android.widget.recycler

import com.belmenix.common.util.concurrent.runOnMainThread
import kotlin.math.abs

abstract class EndlessListAdapter<T, VH : androidx.recyclerview.widget.RecyclerView.ViewHolder> :
    androidx.recyclerview.widget.RecyclerView.Adapter<VH>() {

    private var items: List<T> = emptyList()

    fun submitList(
        items: List<T>,
        onSubmitted: ((List<T>) -> Unit)? = null,
    ) = runOnMainThread {
        this.items = items
        notifyDataSetChanged()
        onSubmitted?.invoke(items)
    }

    fun indexOfItem(item: T): Int = items.indexOf(item)

    override fun getItemCount(): Int =
        if (items.isEmpty()) 0 else Int.MAX_VALUE

    fun findNearestIndex(
        fromIndex: Int,
        toIndex: Int
    ): Int {
        val currentSize = items.size
        if (currentSize == 0) return 0
        val rawDiff = (toIndex % currentSize) - (fromIndex % currentSize)
        // Picks the shortest signed step around the ring. For example, with size 5, from 7 and to
        // 1: rawDiff is -1, and the candidates -1, -6 and 4 reduce to -1, -1 and 4, so the result
        // is 6, which shows item 1.
        val diff = listOf(rawDiff, rawDiff - currentSize, rawDiff + currentSize)
            .map { it % currentSize }
            .minByOrNull { abs(it) } ?: rawDiff
        return fromIndex + diff
    }

    fun getItem(index: Int): T = items[index % items.size]

    fun getItems(): List<T> = items
}
