/*
 * Performs one small view action, chosen by an action code, when run. Codes 0 and 1 hide the view,
 * 2 opens the soft keyboard for it, and 3 focuses it. Code 4 and any other code finish an
 * AnimationHelper info animation.
 */
package overlay

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import animation.AnimationHelper
import views.ViewTask

class ViewActionRunnable(
    private val view: View,
    private val action: Int
) : Runnable
{
    override fun run()
    {
        when (action)
        {
            0 ->
            {
                view.visibility = View.GONE
            }
            1 ->
            {
                view.visibility = View.GONE
            }

            2 ->
            {
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    view,
                    0
                )
            }
            3 ->
            {
                view.requestFocus()
                // Posting runs the follow-up task on a later pass of the message queue, after
                // requestFocus has returned.
                view.post(
                    ViewTask(1, view)
                )
            }

            4 ->
            {
                // Clears the shared hide animator reference before the view is hidden.
                AnimationHelper.hideInfoAnimator = null
                view.visibility = View.GONE
            }
            else ->
            {
                // Drops any offscreen layer on the view and clears the shared show animator
                // reference.
                view.setLayerType(View.LAYER_TYPE_NONE, null)
                AnimationHelper.showInfoAnimator = null
            }
        }
    }
}
