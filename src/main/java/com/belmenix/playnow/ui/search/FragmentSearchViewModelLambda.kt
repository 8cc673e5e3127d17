/*
 * Resolves the search view model through Koin on each invocation, using the store of whatever
 * owner the producer returns and the fragment's Koin scope for dependencies.
 */
package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

internal class FragmentSearchViewModelLambda(
    private val owner: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : () -> SearchViewModel {
    /**
     * Both stay null, so the unqualified definition is used and no constructor parameters are
     * passed.
     */
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: (() -> Nothing)? = null

    // Obtains the view model from the owner's store, created within the fragment's Koin scope
    override fun invoke(): SearchViewModel {
        val owner = owner.invoke()
        return resolveViewModel(SearchViewModel::class, owner.viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)
    }
}
