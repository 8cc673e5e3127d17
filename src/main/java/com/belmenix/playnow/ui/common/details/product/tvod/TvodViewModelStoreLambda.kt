/*
 * Returns the fragment's own ViewModelStore, which is kept apart from the activity-level store
 * that the player and cast lambdas use.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class TvodViewModelStoreLambda(private val ownerProducer: TvodViewModelOwnerLambda) : Lambda<Any?>(0), () -> Any? {
    override operator fun invoke(): Any? {
        return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
    }
}
