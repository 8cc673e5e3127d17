package bindings

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Binding of fragment_product_purchase_confirmation; the views come in the order of their field
 * names: the cancel and confirm buttons, the confirmation content, the loading text and the phone
 * number.
 */
class ProductPurchaseConfirmationBinding(
    private val rootView: LinearLayout,
    val cancelButton: LinearLayout,
    val confirmButton: LinearLayout,
    val confirmationContent: LinearLayout,
    val loadingIndicatorContent: TextView,
    val phoneNumberText: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
