/*
 * Resolves the voucher view model against the store of whatever owner the producer yields at call
 * time, building it in the fragment's Koin scope if the store holds none.
 */
package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

internal class SharedVoucherViewModelLambda(
    private val owner: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : () -> VoucherViewModel {
    /**
     * Kept null, so no qualifier picks among definitions and no parameters reach the constructor.
     */
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: (() -> Nothing)? = null

    // Obtains the view model from the owner's store, created within the fragment's Koin scope
    override fun invoke(): VoucherViewModel {
        val owner = owner.invoke()
        return resolveViewModel(VoucherViewModel::class, owner.viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)
    }
}
