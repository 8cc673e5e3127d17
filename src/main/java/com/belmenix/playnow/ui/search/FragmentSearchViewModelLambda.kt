package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

internal class FragmentSearchViewModelLambda(
    private val owner: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : () -> SearchViewModel {
    /**
     * Always null, so no qualifier or parameters are passed.
     */
    private val qualifier: Fa.a_2? = null
    private val parameters: (() -> Nothing)? = null

    // Obtains the view model from the owner's store, created within the fragment's Koin scope
    override fun invoke(): SearchViewModel {
        // The owner producer runs on each call, so lookup is deferred until first use.
        val owner = owner.invoke()
        return c2.f_2.n(owner, SearchViewModel::class, qualifier, parameters, g4.e_2.t(fragment))
    }
}
