/*
 * Returns the ViewModelStore of the activity supplied by the owner, which is looked up again on
 * every call.
 */
package com.belmenix.playnow.ui.account.login

import androidx.lifecycle.ViewModelStore

class AccountSharedActivityViewModelStoreOwner(
    private val ownerProducer: AccountSharedActivityViewModelOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore

}
