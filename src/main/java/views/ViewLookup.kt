package views

import android.view.View

/** Finds a layout's views while a screen binds it; the lookup of [ViewFinder]. */
object ViewLookup {

    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = ViewFinder.findChildViewById(rootView, id)
}
