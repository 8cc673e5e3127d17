/*
 * Casts the voucher owner lambda's result to ViewModelStoreOwner and returns its ViewModelStore;
 * the cast throws if the result is not one.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class TvodVoucherViewModelStoreLambda(private val ownerProducer: TvodVoucherViewModelOwnerLambda) : Lambda<Any?>(0), () -> Any? {
    override operator fun invoke(): Any? {
        return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
    }
}
