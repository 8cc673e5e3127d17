/*
 * Gives the view model store of the activity returned by the ActivityProvider, looked up again on
 * each call.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ActivityViewModelStore(
    private val ownerProducer: ActivityProvider
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    /**
     * A FragmentActivity is a ViewModelStoreOwner, so this cast holds for any activity the
     * provider returns.
     */
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
