/*
 * Hands out the view model store of whichever owner the given producer returns at each call.
 */
package com.belmenix.playnow.ui.account.login.packet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PacketDetailsViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
