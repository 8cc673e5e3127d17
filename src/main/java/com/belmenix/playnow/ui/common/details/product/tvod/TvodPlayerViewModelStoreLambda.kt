package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

/**
 * This is the activity's store and must match the owner of the PlayerViewModel factory.
 */
class TvodSharedViewModelLambda6(private val ownerProducer: TvodSharedViewModelLambda4) : Lambda<Any?>(0), () -> Any? {
    override operator fun invoke(): Any? {
        return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
    }
}
