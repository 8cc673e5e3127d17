/*
 * Resolves the rental view model from the store of an owner fetched on every call, with
 * dependencies drawn from the fragment's Koin scope.
 */
package com.belmenix.playnow.ui.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.tv.ui.RentalViewModel
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

internal class SharedRentalViewModelLambda(
    private val owner: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : () -> RentalViewModel {
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: (() -> Nothing)? = null

    // Obtains the view model from the owner's store, created within the fragment's Koin scope
    override fun invoke(): RentalViewModel {
        val owner = owner.invoke()
        // An instance already held in that store is returned as is, so callers sharing one owner
        // get the same view model.
        return resolveViewModel(RentalViewModel::class, owner.viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)
    }
}
