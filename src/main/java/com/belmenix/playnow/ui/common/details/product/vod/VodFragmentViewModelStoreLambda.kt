/*
 * Returns the view model store of whatever owner the producer yields on each invoke.
 */
package com.belmenix.playnow.ui.common.details.product.vod

import androidx.lifecycle.ViewModelStoreOwner

class VodFragmentViewModelStoreLambda(private val ownerProducer: () -> ViewModelStoreOwner)
    : Function0<Any> {

    override fun invoke(): Any = ownerProducer().viewModelStore
}
