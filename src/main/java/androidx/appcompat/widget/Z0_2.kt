package androidx.appcompat.widget

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The app's own view binding that its fragments reach under this name: the root view and three
 * child views in constructor order; [kind] tells the layouts apart (15: the packet collection
 * screen, 19: the settings screen).
 */
class Z0_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val g_2: Any?,
    @JvmField val kind: Int
) : ViewBinding {
    override fun getRoot(): View = b as View
}
