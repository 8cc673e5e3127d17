/*
 * Finds the purchase dialog's views by id once, at inflation, and hands them to the constructor as
 * fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of dialog_purchase: the product's billboard, poster, title, close button and the step container. */
class DialogPurchaseBinding(
    private val rootView: View,
    val icon: ImageView,
    val cellTwo: ImageView,
    val cellThree: ImageView,
    val cellFour: TextView,
    val container: FrameLayout,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogPurchaseBinding {
            // Returns the new layout's root, or the parent itself when attaching to a non-null
            // parent.
            val root = inflater.inflate(R.layout.dialog_purchase, parent, attachToParent)
            // Three image views come one after another, so their positional order alone decides
            // which becomes icon, cellTwo and cellThree. Each id must be present, since every
            // parameter is non-null.
            return DialogPurchaseBinding(
                root,
                root.findViewById(R.id.icon),
                root.findViewById(R.id.cell_two),
                root.findViewById(R.id.cell_three),
                root.findViewById(R.id.cell_four),
                root.findViewById(R.id.container),
            )
        }
    }
}
