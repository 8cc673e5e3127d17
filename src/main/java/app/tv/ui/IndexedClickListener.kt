/*
 * Routes a click to one of WatchButtonsController's callbacks by index: 0 watch, 1 purchase, 2
 * watch-free, any other purchase; unset callbacks do nothing.
 */
package app.tv.ui

import android.view.View

internal class IndexedClickListener(
    private val owner: WatchButtonsController,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> owner.onWatchClick?.invoke()
            1 -> owner.onPurchaseClick?.invoke()
            2 -> owner.onWatchFreeClick?.invoke()
            else -> owner.onPurchaseClick?.invoke()
        }
    }
}
