/*
 * Click listener for SerialButtons whose onClick returns at once for kind 0 and all others.
 */
package raltelin

import android.view.View

class OverlayClickListener(
    val owner: SerialButtons,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> return
            else -> return
        }
    }
}
