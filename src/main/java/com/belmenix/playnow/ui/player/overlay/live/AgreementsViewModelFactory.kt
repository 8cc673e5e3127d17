/*
 * Supplies an AgreementsViewModel on demand: each invoke asks the owner producer for its owner and
 * lets Koin resolve the view model in that owner's ViewModelStore, within the fragment's Koin
 * scope and with no qualifier or parameters.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

class AgreementsViewModelFactory(
    owner: SecondFragmentProvider,
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val owner: () -> Any? = owner
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: org.koin.core.parameter.ParametersDefinition? = null

    override fun invoke(): Any? {
        // The owner producer's result must be a ViewModelStoreOwner, or the cast throws a
        // ClassCastException.
        return resolveViewModel(AgreementsViewModel::class, (owner.invoke() as ViewModelStoreOwner).viewModelStore, null, CreationExtras.Empty, qualifier, fragment.getKoinScope(), parameters)
    }
}
