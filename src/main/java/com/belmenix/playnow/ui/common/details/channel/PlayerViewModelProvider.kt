/*
 * Fetches the PlayerViewModel through Koin's getSharedViewModel, which scopes it to the fragment's
 * activity, so fragments there get the same player instance.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PlayerViewModelProvider(private val fragment: Fragment) : () -> Any? {
    /**
     * Left null, so the unqualified definition is used without parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): Any? = fragment.getSharedViewModel<PlayerViewModel>(
        qualifier = qualifier,
        parameters = parameters
    )
}
