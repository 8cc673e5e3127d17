/*
 * Calls the view's buy callback for button 0 and its rent callback for any other value; a null
 * callback is skipped.
 */
package app.tv.ui

import android.view.View

class ActionClickListener(
    val view: TvodActionButtons,
    val button: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (button) {
            0 -> view.onBuyClick?.invoke()
            1 -> view.onRentClick?.invoke()
            else -> view.onRentClick?.invoke()
        }
    }
}
