/*
 * Gives the ViewModelStore of the owner's fragment, looked up on each call.
 */
package com.belmenix.playnow.ui.account.login

import androidx.lifecycle.ViewModelStore

class AccountViewModelTvStoreOwner(
    private val ownerProducer: AccountViewModelTvFragmentOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore

}
