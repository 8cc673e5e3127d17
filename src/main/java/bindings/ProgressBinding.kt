package bindings

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/** Binding of a progress section: its root layout ([kind] names the layout it was built for). */
class ProgressBinding(val rootLayout: LinearLayout, val kind: Int) : ViewBinding {
    override fun getRoot(): View = rootLayout
}
