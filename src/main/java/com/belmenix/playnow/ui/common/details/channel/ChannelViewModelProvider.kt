/*
 * Gets the ChannelViewModel held by the given ViewModelStoreOwner. If the owner's store has none
 * yet, it is built through a Koin factory bound to the root scope.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.java.KoinJavaComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ChannelViewModelProvider(private val owner: ViewModelStoreOwner) : () -> Any? {
    /**
     * Both stay null, so the default ChannelViewModel definition is resolved with no qualifier and
     * no parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): Any? = ViewModelProvider(
        owner,
        KoinViewModelFactory(ChannelViewModel::class, KoinJavaComponent.getKoin().scopeRegistry.rootScope, qualifier, parameters)
    )[ChannelViewModel::class.java]
}
