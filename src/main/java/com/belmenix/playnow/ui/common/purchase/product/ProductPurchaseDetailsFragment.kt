/*
 * Extends the shared purchase details screen for a product. It mirrors the view model's document
 * into a field, shows a rent info line, and shows a button that can be accepted only once.
 */
package com.belmenix.playnow.ui.common.purchase.product

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.ui.common.purchase.PurchaseDetailsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductPurchaseDetailsFragment : PurchaseDetailsFragment() {

    override val viewModel: ProductPurchaseViewModel by viewModel()
    var document: Document? = null

    /**
     * Lives on the fragment, not the view, so acceptance survives view recreation.
     */
    private val purchaseAccepted = MutableLiveData(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // document stays null until the view model's document emits a value.
        viewModel.document.observe(viewLifecycleOwner) {
            document = it
        }

        // Keeps the LiveData active while the view exists.
        viewModel.buyButtonClicked.observe(viewLifecycleOwner) { }

        view.findViewById<TextView>(R.id.tv_rent_info).apply { visibility = View.VISIBLE }.text = getString(R.string.d_period)

        view.findViewById<TextView>(2131362181).apply { visibility = View.VISIBLE }.setOnClickListener {
            purchaseAccepted.value = true
        }

        // LiveData delivers its current value on observe, so the button starts enabled and is
        // disabled again on a recreated view after acceptance.
        purchaseAccepted.observe(viewLifecycleOwner) { accepted ->
            view.findViewById<View>(2131362181).isEnabled = !accepted
        }
    }

    companion object
}
