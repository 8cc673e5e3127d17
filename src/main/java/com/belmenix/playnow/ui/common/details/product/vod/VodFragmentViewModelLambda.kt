/*
 * Creates a ProductDetailsViewModel when invoked. It gets the current store owner from the
 * producer and hands it to MiscUtils.createViewModel with a null qualifier, the optional
 * parameters and the fragment's Koin scope.
 */
package com.belmenix.playnow.ui.common.details.product.vod

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import app.productdetails.ProductDetailsViewModel
import app.multi.MiscUtils

class VodFragmentViewModelLambda(
    private val owner: () -> ViewModelStoreOwner, 
    private val parameters: ParametersDefinition?,
    private val fragment: Fragment,
) : Function0<Any> {

    override fun invoke(): Any = 
        MiscUtils.createViewModel(owner(), ProductDetailsViewModel::class, qualifier, parameters,
            fragment.getKoinScope())

    /**
     * Always null, so the view model is resolved without a qualifier.
     */
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
}
