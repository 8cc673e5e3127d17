/*
 * Base view model for purchase screens: it holds the email repository, exposes its value through a
 * mediator as emailState, and keeps the loading and submitted flags that handlers set.
 */
package com.belmenix.playnow.ui.common.purchase

import androidx.lifecycle.ViewModel
import com.belmenix.playnow.ui.common.details.product.productdescription.SwitchCallback
import app.livedata.toMediator
import app.playnow.callbacks.FlagRepository
import account.resolve.Callback
import account.resolve.ResolverChain

abstract class PurchaseViewModel(val userEmailRepository: FlagRepository) : ViewModel() {

    val emailState = userEmailRepository.value.toMediator()

    var loading: Boolean = false
    var submitted: Boolean = false

    abstract fun reload()

    /**
     * Chains a resolver over the repository ahead of the given callback, and routes state changes
     * to onResult through SwitchCallback.
     */
    fun fetch(callback: Callback, onResult: (Any?) -> Any?) {
        val resolvers = listOf(ResolverChain(userEmailRepository), callback)
        ResolverChain(resolvers).onStateChanged(SwitchCallback(6, this, onResult))
    }

    companion object
}
