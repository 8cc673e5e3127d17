/*
 * Binds the shared purchase base screen to ProductPurchaseViewModel and reports this screen for
 * measurement with no extra parameters.
 */
package com.belmenix.playnow.ui.common.purchase.product

import analytics.ScreenMeasurable
import com.belmenix.playnow.ui.common.purchase.PurchaseBaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductPurchaseEmailFragment : PurchaseBaseFragment<ProductPurchaseViewModel>(),
    ScreenMeasurable {

    override val viewModel: ProductPurchaseViewModel by viewModel()

    override fun getScreenMeasurementParams(): Map<String, Any>
        = emptyMap()

    companion object
}
