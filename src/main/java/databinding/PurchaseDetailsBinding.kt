/*
 * Holds the views the purchase details step reads and has no inflate of its own, so whoever builds
 * it supplies every view.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** Binding of toolbar_header as the purchase details step reads it (PurchaseDetailsFragment). */
class PurchaseDetailsBinding(
    private val rootView: RelativeLayout,
    val primaryText: TextView,
    val secondaryText: TextView,
    val detailView: TextView,
    val detailViewTime: View,
    val detailViewTitle: TextView,
    val sideMenu: TextView,
    val bodyContainer: LinearLayout,
) : ViewBinding {
    /**
     * Narrows getRoot's return type to RelativeLayout, so callers need no cast.
     */
    override fun getRoot(): RelativeLayout = rootView
}
