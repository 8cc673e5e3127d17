/*
 * Builds the MainViewModel through ViewModelResolver, with the fragment as store owner and the
 * fragment's Koin scope, so the model is scoped to this fragment rather than its activity.
 */
package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.main.main.MainViewModel
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import viewmodel.ViewModelResolver

/** Creates the main view model owned by the fragment. */
class MainViewModelLambda(owner: MainFragmentProviderLambda, private val fragment: Fragment) :
	Lambda<MainViewModel>(0),
	() -> MainViewModel {
	/**
	 * Kept as () -> Any, so invoke has to cast the result back to ViewModelStoreOwner.
	 */
	private val owner: () -> Any = owner

	override fun invoke(): MainViewModel = ViewModelResolver.createViewModel(
		owner() as ViewModelStoreOwner,
		MainViewModel::class,
		null,
		null,
		fragment.getKoinScope()
	)
}
