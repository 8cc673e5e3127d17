/*
 * Yields the ViewModelStore of the host activity that SharedActivityOwnerProducer finds, looking
 * it up again on each call.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class SharedActivityViewModelStoreProducer(
    val ownerProducer: SharedActivityOwnerProducer
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
}
