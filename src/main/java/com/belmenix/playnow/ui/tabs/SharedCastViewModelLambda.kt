/*
 * Builds the CastTrackViewModel through ViewModelResolver with the host activity as store owner,
 * so the model is scoped to the activity rather than this fragment; the fragment supplies only the
 * Koin scope.
 */
package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import viewmodel.ViewModelResolver

/** Creates the cast view model shared with the host activity. */
class SharedCastViewModelLambda(
	owner: CastActivityProviderLambda,
	private val fragment: Fragment,
) :
	Lambda<CastTrackViewModel>(0),
	() -> CastTrackViewModel {
	private val owner: () -> Any = owner

	/**
	 * owner() calls requireActivity, so invoking this before the fragment is attached throws
	 * IllegalStateException.
	 */
	override fun invoke(): CastTrackViewModel = ViewModelResolver.createViewModel(
		owner() as ViewModelStoreOwner,
		CastTrackViewModel::class,
		null,
		null,
		fragment.getKoinScope()
	)
}
