/*
 * Reads the ViewModelStore from whatever object the lambda returns; that object must implement
 * ViewModelStoreOwner for the cast to succeed.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class SharedViewModelStoreProducer(
    val ownerProducer: () -> Any
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
}
