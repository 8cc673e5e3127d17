package databinding

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Binding of the candy shop's decrease error screen: the root and its close button ([kind] names the layout). */
class SlaBinding(val kind: Int, private val rootView: RelativeLayout, val closeButton: TextView) : ViewBinding {
    override fun getRoot(): View = rootView
}
