/*
 * Gives the view model store of whatever owner the producer returns, looked up on each call.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SharedOwnerViewModelStore(
    private val ownerProducer: () -> Any
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    /**
     * The producer's result must implement ViewModelStoreOwner; otherwise this cast throws
     * ClassCastException.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
