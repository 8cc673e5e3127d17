/*
 * Row holder that shows a nested list. bindItems submits the items to the row's ListAdapter. Once
 * the list is committed, it restores any saved view state and then runs callback. By default
 * callback is a RateModuleSerializerProvider of type 0, which does nothing.
 */
package app.holder

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import android.os.Parcelable

abstract class BaseItemViewHolder(
    parent: ViewGroup,
    layoutRes: Int
) : BaseRecyclerHolder(parent, layoutRes) {
    abstract val listAdapter: ListAdapter<Any, *>

    open fun bindItems(
        items: List<*>,
        array: SparseArray<*>?
    ) {
        @Suppress("UNCHECKED_CAST")
        listAdapter.submitList(items as List<Any>) {
            restoreState(array)
            callback()
        }
    }

    /** Restores the row's saved view state (the nested list's position), when there is one. */
    @Suppress("UNCHECKED_CAST")
    fun restoreState(array: SparseArray<*>?) {
        (array as SparseArray<Parcelable>?)?.let { itemView.restoreHierarchyState(it) }
    }

    companion object {
    }

    open val callback: () -> Any = RateModuleSerializerProvider(0)
}
