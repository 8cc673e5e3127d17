package app.holder

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.dispatch4.BubbleHideTask

abstract class BaseItemViewHolder(
    parent: ViewGroup,
    layoutRes: Int
) : BaseRecyclerHolder(parent, layoutRes) {
    abstract val listAdapter: ListAdapter<Any, *>

    /**
     * array may be null and is passed on unchanged.
     */
    open fun bindItems(
        items: List<*>,
        array: SparseArray<*>?
    ) {
        @Suppress("UNCHECKED_CAST")
        listAdapter.submitList(items as List<Any>, BubbleHideTask(23, this, array))
    }

    companion object {
    }

    /**
     * Defaults to a no-op returning Unit. Subclasses may override it.
     */
    open val callback: () -> Any = RateModuleSerializerProvider(0)
}
