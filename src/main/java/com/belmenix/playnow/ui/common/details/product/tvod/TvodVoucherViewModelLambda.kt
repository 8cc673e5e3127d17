/*
 * Creates the VoucherViewModel on demand. It casts the voucher owner lambda's result to
 * ViewModelStoreOwner, which throws ClassCastException if the result is not one. It then passes
 * that owner and the fragment's Koin scope to MiscUtils.createViewModel, with a null qualifier and
 * null parameters.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import app.value.Qualifier
import app.multi.MiscUtils
import org.koin.android.ext.android.getKoinScope

class TvodVoucherViewModelLambda(
    private val owner: TvodVoucherViewModelOwnerLambda,
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val qualifier: Qualifier? = null
    private val parameters: (() -> Any?)? = null
    override operator fun invoke(): Any {
        val viewModelStoreOwner = owner.invoke() as ViewModelStoreOwner
        val koinScope = fragment.getKoinScope()
        return MiscUtils.createViewModel(viewModelStoreOwner, VoucherViewModel::class, qualifier, parameters, koinScope)
    }
}
