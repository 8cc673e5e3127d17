/*
 * Turns a function that supplies a ViewModelStoreOwner into a function that returns that owner's
 * ViewModelStore.
 */
package com.belmenix.playnow.ui.profile.edit.agerating

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class SpecialViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    /**
     * The owner lambda runs again on each invoke, so the store is looked up fresh every time and
     * never cached.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
