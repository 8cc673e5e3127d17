/*
 * Returns the ViewModelStore of the fragment given by FragmentProvider, looked up on each call; a
 * result that is not a ViewModelStoreOwner makes the cast throw.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider(
    ownerProducer: FragmentProvider
) : Lambda<Any?>(0), () -> Any? {
    private val ownerProducer: () -> Any? = ownerProducer

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
