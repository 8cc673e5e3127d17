/*
 * Binds an item of type T to a row view and turns clicks and long clicks on that row into
 * callbacks that receive the bound item and the clicked view. bind stores the item, and every
 * handler does nothing until bind has run. The plain and throttled click setters both install the
 * click listener on itemView, so whichever is assigned last is the one that fires.
 */
package com.belmenix.common.android.widget.recycler

import android.view.View
import android.view.ViewGroup
import com.belmenix.common.android.view.CallThrottle
import androidx.annotation.LayoutRes
import androidx.annotation.CallSuper

abstract class ClickableViewHolder<T>(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int
) : RecyclerViewHolder(parent, layoutRes) {

    open var throttle = CallThrottle(DEFAULT_CLICK_THROTTLE_MILLIS)

    open var throttleInterval: Long = DEFAULT_CLICK_THROTTLE_MILLIS
        set(value) {
            field = value
            // Replaces the throttle, so the new interval takes effect. A throttled listener set
            // earlier reads this property on each click, so it picks up the new instance.
            throttle = CallThrottle(value)
        }

    open var onItemClickListener: ((T, View) -> Unit)? = null
        set(value) {
            field = value
            itemView.setOnClickListener(
                value?.let { listener ->
                    View.OnClickListener {
                        item?.let { item -> listener(item, it) }
                    }
                }
            )
        }

    open var onItemLongClickListener: ((T, View) -> Boolean)? = null
        set(value) {
            field = value
            itemView.setOnLongClickListener(
                value?.let { listener ->
                    View.OnLongClickListener {
                        // Returns false while no item is bound, which leaves the long click
                        // unconsumed.
                        item?.let { item -> listener(item, it) } ?: false
                    }
                }
            )
        }

    open var throttledOnItemClickListener: ((T, View) -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                itemView.setOnClickListener {
                    throttle.tryCall {
                        item?.let { item -> listener(item, it) }
                    }
                }
            }
        }

    var item: T? = null
        private set

    @CallSuper
    open fun bind(item: T) {
        this.item = item
    }
}

private const val DEFAULT_CLICK_THROTTLE_MILLIS: Long = 500L
