/*
 * Gives the view model store of the owner from the producer, fetching that owner afresh on every
 * invocation.
 */
package com.belmenix.playnow.ui.search

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ActivityOwnerViewModelStoreLambda2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
