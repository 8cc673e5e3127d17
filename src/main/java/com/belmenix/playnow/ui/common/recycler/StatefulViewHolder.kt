package com.belmenix.playnow.ui.common.recycler

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.common.android.util.ParcelableSparseArray

/**
 * A row whose view keeps a state of its own (the scroll position of a nested list ...). Its
 * adapter keeps that state by the row's item id, so it comes back when the item is bound again.
 */
abstract class StatefulViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** Keeps this holder's state in its adapter; set by the adapter when it creates the holder. */
    var pageState: ((StatefulViewHolder) -> Unit)? = null

    var saveCallback: ((StatefulViewHolder) -> Unit)?
        get() = pageState
        set(value) {
            pageState = value
        }

    /** The state kept for this row's item; the view's state is saved into it. */
    var viewState: ParcelableSparseArray<Parcelable>? = null

    /** The view hierarchy's current state. */
    open fun saveState(): Any = ParcelableSparseArray<Parcelable>().also { itemView.saveHierarchyState(it) }
}
