package com.belmenix.playnow.ui.tabs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

/** Supplies the view model store of the host activity. */
class CastStoreLambda(ownerProducer: CastActivityProviderLambda) :
	Lambda<ViewModelStore>(0),
	() -> ViewModelStore {
	/**
	 * Typed as () -> Any, so invoke has to cast the result.
	 */
	private val ownerProducer: () -> Any = ownerProducer

	/**
	 * The cast holds because FragmentActivity is a ViewModelStoreOwner; the store is read on every
	 * call.
	 */
	override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
