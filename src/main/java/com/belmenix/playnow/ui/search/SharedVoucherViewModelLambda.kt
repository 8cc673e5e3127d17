package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.voucher.VoucherViewModel

internal class SharedVoucherViewModelLambda(
    private val owner: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : () -> VoucherViewModel {
    /**
     * Always null, so no qualifier or parameters are passed.
     */
    private val qualifier: Fa.a_2? = null
    private val parameters: (() -> Nothing)? = null

    // Obtains the view model from the owner's store, created within the fragment's Koin scope
    override fun invoke(): VoucherViewModel {
        // The owner is produced lazily, on each call, rather than at construction.
        val owner = owner.invoke()
        return c2.f_2.n(owner, VoucherViewModel::class, qualifier, parameters, g4.e_2.t(fragment))
    }
}
