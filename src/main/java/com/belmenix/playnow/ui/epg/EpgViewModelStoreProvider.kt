package com.belmenix.playnow.ui.epg

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the owner the view model is scoped to. */
class EpgViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {

    /**
     * The producer runs on each call, so no store is captured at construction.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
