/*
 * Creates or reuses a VoucherViewModel via Koin in the host activity's ViewModelStore, so the
 * model outlives this fragment and is shared with other fragments of that activity.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class AccountSharedViewModelCreator(
    private val owner: AccountSharedActivityOwner,
    private val fragment: Fragment
) : () -> VoucherViewModel {

    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The null key and qualifier give one VoucherViewModel per activity store; the fragment only
     * supplies the Koin scope.
     */
    override fun invoke(): VoucherViewModel = resolveViewModel(VoucherViewModel::class, owner().viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)

}
