/*
 * Supplies a RentalViewModel on demand by asking the FragmentProvider for the owner and letting
 * Koin resolve the view model in that owner's store, within the fragment's Koin scope.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import app.tv.ui.RentalViewModel
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class RentalViewModelFactory(
    owner: FragmentProvider,
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val owner: () -> Any? = owner
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: org.koin.core.parameter.ParametersDefinition? = null

    override fun invoke(): Any? {
        // The owner must be a ViewModelStoreOwner or the cast throws; key, qualifier and
        // parameters are all null.
        return resolveViewModel(RentalViewModel::class, (owner.invoke() as ViewModelStoreOwner).viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)
    }
}
