package app.views

import android.view.View

/**
 * Finds views of an inflated layout.
 */
object ViewFinder {

    /** The view with [id] below one of [rootView]'s direct children, or null. */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = util.ViewFinder.findChildViewById(rootView, id)
}
