package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.tv.ui.RentalViewModel

internal class SharedRentalViewModelLambda(
    private val owner: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : () -> RentalViewModel {
    /**
     * Both stay null, so no qualifier or parameters are passed.
     */
    private val qualifier: Fa.a_2? = null
    private val parameters: (() -> Nothing)? = null

    // Obtains the view model from the owner's store, created within the fragment's Koin scope
    override fun invoke(): RentalViewModel {
        // The owner producer runs on every call, so picking the store waits until the view model
        // is requested.
        val owner = owner.invoke()
        return c2.f_2.n(owner, RentalViewModel::class, qualifier, parameters, g4.e_2.t(fragment))
    }
}
