package com.belmenix.playnow.ui.account.login

import androidx.lifecycle.ViewModelStore

class AccountViewModelStoreOwner3(
    private val ownerProducer: AccountViewModelFragmentOwner3
) : () -> ViewModelStore {

    /**
     * Uses the fragment's own store rather than the activity's.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore

}
