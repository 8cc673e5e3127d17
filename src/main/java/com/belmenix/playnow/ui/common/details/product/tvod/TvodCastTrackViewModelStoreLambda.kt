/*
 * Returns the host activity's ViewModelStore through the owner lambda, so the view models kept
 * there are shared across that activity.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class TvodCastTrackViewModelStoreLambda(private val ownerProducer: TvodCastTrackViewModelOwnerLambda) : Lambda<Any?>(0), () -> Any? {
    override operator fun invoke(): Any? {
        return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
    }
}
