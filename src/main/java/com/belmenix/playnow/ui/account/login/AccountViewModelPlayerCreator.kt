/*
 * Resolves PlayerViewModel via Koin in the store of the fragment from the owner, which is the
 * wrapped fragment itself, so the model is scoped to this fragment only.
 */
package com.belmenix.playnow.ui.account.login

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class AccountViewModelPlayerCreator(
    private val owner: AccountViewModelPlayerFragmentOwner,
    private val fragment: Fragment
) : () -> PlayerViewModel {

    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    /**
     * The owner is called on each invoke; because the key and qualifier are null, later calls on
     * the same store return the stored instance.
     */
    override fun invoke(): PlayerViewModel = resolveViewModel(PlayerViewModel::class, owner().viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)

}
