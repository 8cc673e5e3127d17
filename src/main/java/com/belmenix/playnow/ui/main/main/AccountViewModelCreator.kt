/*
 * Builds the AccountViewModel on demand: it takes the store owner from
 * FragmentOwnerForAccountProducer and passes that owner, the class and the fragment's Koin scope
 * to MiscUtils.createViewModel, then casts the result.
 */
package com.belmenix.playnow.ui.main.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.value.Qualifier
import app.multi.MiscUtils
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import com.belmenix.playnow.ui.account.account.AccountViewModel

internal class AccountViewModelCreator(
    val owner: FragmentOwnerForAccountProducer,
    val fragment: Fragment
) : Function0<AccountViewModel> {
    /**
     * This and qualifier both stay null, so createViewModel receives neither.
     */
    private val parameters: (() -> ParametersHolder)? = null
    private val qualifier: Qualifier? = null

    override fun invoke(): AccountViewModel = MiscUtils.createViewModel(
        owner.invoke() as ViewModelStoreOwner,
        AccountViewModel::class,
        qualifier,
        parameters,
        fragment.getKoinScope()
    ) as AccountViewModel
}
