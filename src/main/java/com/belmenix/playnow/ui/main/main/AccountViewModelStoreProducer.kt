/*
 * Supplies the ViewModelStore of the fragment that FragmentOwnerForAccountProducer returns,
 * looking it up again on each call.
 */
package com.belmenix.playnow.ui.main.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class AccountViewModelStoreProducer(
    val ownerProducer: FragmentOwnerForAccountProducer
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
}
