package app.layout

import android.view.ViewGroup

object LayoutSuppressor {
    /** Stops (or resumes) layout passes of the group while its children change. */
    @JvmStatic
    fun setSuppressed(parent: ViewGroup, suppressed: Boolean) {
        parent.suppressLayout(suppressed)
    }
}
