package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

/** Supplies the fragment itself as the owner of the tabs view model. */
class TabsFragmentProviderLambda(private val fragment: Fragment) :
	Lambda<Fragment>(0),
	() -> Fragment {
	/**
	 * Returning the fragment ties the view model to this fragment's own store.
	 */
	override fun invoke(): Fragment = fragment
}
