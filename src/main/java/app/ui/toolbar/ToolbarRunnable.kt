/*
 * Runs one Toolbar action chosen by kind. Kind 0 makes it invisible, unclickable and unfocusable,
 * kind 1 collapses its action view, and any other kind shows the overflow menu.
 */
package app.ui.toolbar

import android.view.View
import androidx.appcompat.widget.Toolbar

class ToolbarRunnable(private val toolbar: Toolbar, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                toolbar.visibility = View.INVISIBLE
                toolbar.isClickable = false
                toolbar.isFocusable = false
            }
            1 -> toolbar.collapseActionView()
            else -> toolbar.showOverflowMenu()
        }
    }
}
