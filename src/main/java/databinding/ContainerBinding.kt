package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of a bare container: [root] is the container's own view and [container] the frame the
 * screens go into (the same view when the container has no wrapper). [kind] tells which container.
 */
class ContainerBinding(
    private val rootView: View,
    val container: FrameLayout,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
