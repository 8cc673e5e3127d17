package com.belmenix.playnow.ui.common.details.channel

import androidx.lifecycle.ViewModelStoreOwner
import lib.core.app.ui.common.details.channel.ChannelViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ChannelViewModelProvider(private val owner: ViewModelStoreOwner) : () -> Any? {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    /**
     * Scoped to the given owner, unlike the shared player view model; qualifier and parameters are
     * always null.
     */
    override fun invoke(): Any? = owner.getViewModel(
        clazz = ChannelViewModel::class,
        qualifier = qualifier,
        parameters = parameters
    )
}
