/*
 * Each call gets the activity from ActivityOwnerProducer and passes its ViewModelStore to
 * resolveViewModel, so fragments under one activity share one instance.
 */
package com.belmenix.playnow.ui.player.overlay.vod

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.android.ext.android.getKoinScope
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Resolves the shared [PlayerViewModel] through Koin for the owner returned by [ownerProducer],
 * using the Koin scope of [fragment].
 */
class PlayerViewModelProvider(
    private val ownerProducer: ActivityOwnerProducer,
    private val fragment: Fragment
) : () -> Any {

    override fun invoke(): Any {
        val owner = ownerProducer()
        val qualifier = qualifier
        val parameters = parameters
        val scope = fragment.getKoinScope()
        // Using the activity's store rather than the fragment's ties the view model's lifetime to
        // the activity.
        return resolveViewModel(PlayerViewModel::class, owner.viewModelStore, null, CreationExtras.Empty, qualifier, scope, parameters)
    }

    /**
     * Both stay null, so resolution uses no qualifier and no definition parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: org.koin.core.parameter.ParametersDefinition? = null
}
