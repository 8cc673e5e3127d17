package views

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * A task run on a view later in the loop. Kind 1 shows the soft keyboard for the view (posted
 * after the view asked for focus).
 */
class ViewTask(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, 0)
        }
    }
}
