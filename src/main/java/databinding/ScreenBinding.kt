package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Binding of MainActivity's screen: the root frame that holds the tab container, and the overlay
 * container shown above the tabs. [kind] tells which screen layout it binds.
 */
class ScreenBinding(
    val kind: Int,
    private val rootView: View,
    val frameBinding: ContainerBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
