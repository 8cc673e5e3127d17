package views

import android.view.View
import android.view.ViewGroup

/** Finds a layout's views while a screen binds it. */
object ViewFinder {

    /**
     * The view with [id] below one of [rootView]'s direct children, or null. Looks no deeper
     * than those children's own subtrees and never at the root itself.
     */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = lookup(rootView, id)

    private fun lookup(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }

    /** The same lookup, typed by the caller. */
    @JvmStatic
    @JvmName("findTypedChildViewById")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildViewById(rootView: View, id: Int): T? = lookup(rootView, id) as T?
}
