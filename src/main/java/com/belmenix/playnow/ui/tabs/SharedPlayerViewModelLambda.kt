/*
 * Builds the PlayerViewModel through ViewModelResolver with the host activity as store owner, so
 * the model is scoped to the activity rather than this fragment; the fragment supplies only the
 * Koin scope.
 */
package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.player.PlayerViewModel
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import viewmodel.ViewModelResolver

/** Creates the player view model shared with the host activity. */
class SharedPlayerViewModelLambda(
	owner: TabsActivityProviderLambda,
	private val fragment: Fragment,
) :
	Lambda<PlayerViewModel>(0),
	() -> PlayerViewModel {
	private val owner: () -> Any = owner

	/**
	 * owner() goes through requireActivity, so calling this while the fragment is detached throws
	 * IllegalStateException.
	 */
	override fun invoke(): PlayerViewModel = ViewModelResolver.createViewModel(
		owner() as ViewModelStoreOwner,
		PlayerViewModel::class,
		null,
		null,
		fragment.getKoinScope()
	)
}
