/*
 * Returns the ViewModelStore of the fragment given by the owner, read afresh on each call.
 */
package com.belmenix.playnow.ui.account.login

import androidx.lifecycle.ViewModelStore

class AccountViewModelPlayerStoreOwner(
    private val ownerProducer: AccountViewModelPlayerFragmentOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore

}
