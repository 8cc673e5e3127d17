/*
 * Creates the TvodViewModel in the fragment's own scope rather than the activity's, because the
 * owner lambda returns the fragment itself. The fragment's Koin scope and the given
 * CatalogCompanion go to MiscUtils.createViewModel, with a null qualifier. Unlike the cast and
 * player lambdas, it never calls requireActivity.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import app.value.Qualifier
import app.multi.MiscUtils
import org.koin.android.ext.android.getKoinScope

class TvodViewModelLambda(
    private val owner: TvodViewModelOwnerLambda,
    private val parameters: CatalogCompanion,
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val qualifier: Qualifier? = null
    override operator fun invoke(): Any {
        // A Fragment is always a ViewModelStoreOwner, so this cast cannot fail for the owner from
        // TvodViewModelOwnerLambda.
        val viewModelStoreOwner = owner.invoke() as ViewModelStoreOwner
        val koinScope = fragment.getKoinScope()
        return MiscUtils.createViewModel(viewModelStoreOwner, TvodViewModel::class, qualifier, parameters, koinScope)
    }
}
