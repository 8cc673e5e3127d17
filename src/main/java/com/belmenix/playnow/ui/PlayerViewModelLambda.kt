/*
 * Resolves PlayerViewModel through Koin's view model factory: the instance is kept in the
 * ViewModelStore of owner, while its dependencies come from the Koin scope of activity.
 */
package com.belmenix.playnow.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.resolveViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Obtains the [PlayerViewModel] for [owner] using the Koin scope of [activity].
 */
class PlayerViewModelLambda(
    private val owner: ViewModelStoreOwner,
    private val activity: ComponentActivity,
) : () -> PlayerViewModel? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): PlayerViewModel? {
        val scope = activity.getKoinScope()
        // With a null key the view model is stored under a default per-class key, so repeated
        // calls on the same store return the stored instance.
        return resolveViewModel(PlayerViewModel::class, owner.viewModelStore, null, CreationExtras.Empty, qualifier, scope, parameters)
    }
}
