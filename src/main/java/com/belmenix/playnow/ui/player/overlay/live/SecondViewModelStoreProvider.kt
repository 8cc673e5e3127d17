/*
 * Produces the ViewModelStore of whatever the SecondFragmentProvider returns, read fresh on each
 * call; the cast throws if that is not a ViewModelStoreOwner.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class SecondViewModelStoreProvider(
    ownerProducer: SecondFragmentProvider,
) : Lambda<Any?>(0), () -> Any? {
    private val ownerProducer: () -> Any? = ownerProducer

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
