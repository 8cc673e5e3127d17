package app.datepicker

import android.view.ViewGroup
import app.swipe.InflatedViewHolder

/** A row of the date picker: the date it shows and the picker's callback (ClickDispatcher kinds 5/6). */
class DateViewHolder(parent: ViewGroup, layoutResId: Int) : InflatedViewHolder(parent, layoutResId) {
    /** The picker's callback, handed a tapped date. */
    var owner: Function1<*, *>? = null

    lateinit var item: DateItem

    @Suppress("UNCHECKED_CAST")
    val listener: ((DateItem) -> Unit)? get() = owner as ((DateItem) -> Unit)?

    val dateItem: DateItem get() = item
}

typealias ClickDispatcherHolder = DateViewHolder
