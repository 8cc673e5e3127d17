/*
 * Creates the TabsViewModel through ViewModelResolver, using the fragment both as store owner and
 * as the source of the Koin scope, so the model belongs to this fragment.
 */
package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import viewmodel.ViewModelResolver

/** Creates the tabs view model owned by the fragment. */
class TabsViewModelLambda(owner: TabsFragmentProviderLambda, private val fragment: Fragment) :
	Lambda<TabsViewModel>(0),
	() -> TabsViewModel {
	/**
	 * Typed as () -> Any, so invoke must cast back to ViewModelStoreOwner.
	 */
	private val owner: () -> Any = owner

	override fun invoke(): TabsViewModel = ViewModelResolver.createViewModel(
		owner() as ViewModelStoreOwner,
		TabsViewModel::class,
		null,
		null,
		fragment.getKoinScope()
	)
}
