package com.belmenix.playnow.ui.cast

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the owner given by [CastActivityProvider]. */
class CastActivityStoreProvider(ownerProducer: CastActivityProvider) : () -> ViewModelStore {
    private val ownerProducer: () -> Any = ownerProducer

    /**
     * Cannot fail, since FragmentActivity implements ViewModelStoreOwner; throws if the fragment
     * is detached.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
