package util

import android.view.View
import android.view.ViewGroup

/**
 * View and error helpers shared by screens.
 */
object ViewFinder {

    /** The throwable, its cause, that cause's cause, and so on. */
    @JvmStatic
    fun causeChain(throwable: Throwable): Sequence<Throwable> =
        generateSequence(throwable) { it.cause }

    /**
     * The view with [id] below one of [rootView]'s direct children, or null. Looks no deeper
     * than those children's own subtrees and never at the root itself.
     */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }

    /** The same lookup as [findChildViewById], under the name the bindings call. */
    @JvmStatic
    fun findChild(rootView: View, id: Int): View? = findChildViewById(rootView, id)
}
