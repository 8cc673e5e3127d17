package app.swipe

import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import java.util.concurrent.atomic.AtomicLong

abstract class ClickableViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int,
) : InflatedViewHolder(parent, layoutResId) {

    @set:JvmName("setBoundItem")
    var item: Any? = null

    /**
     * Overrides must call super, or item keeps the value from a previous binding.
     */
    @CallSuper
    open fun bind(item: Any?) {
        this.item = item
    }

    fun setClickListener(listener: ((Nothing, View) -> Unit)?) {
        // Passing null removes the current click listener from itemView. A click hands on the
        // item bound at that moment and the clicked view.
        @Suppress("UNCHECKED_CAST")
        val click = listener as ((Any?, View) -> Unit)?
        itemView.setOnClickListener(click?.let { View.OnClickListener { view -> it(item, view) } })
    }

    private val runId = AtomicLong()
}
