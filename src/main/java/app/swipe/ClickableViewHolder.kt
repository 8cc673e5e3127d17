package app.swipe

import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import app.ui.product.ItemClickListener
import java.util.concurrent.atomic.AtomicLong

abstract class ClickableViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int,
) : InflatedViewHolder(parent, layoutResId) {

    var item: Any? = null
        private set

    /**
     * Overrides must call super, or item keeps the value from a previous binding.
     */
    @CallSuper
    open fun bind(item: Any?) {
        this.item = item
    }

    fun setClickListener(listener: ((Any?, Int) -> Unit)?) {
        // Passing null removes the current click listener from itemView.
        itemView.setOnClickListener(listener?.let { click -> ItemClickListener(this, click) })
    }

    private val runId = AtomicLong()
}
