package com.belmenix.playnow.ui.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Lambda

/** Supplies the host activity as the owner of the shared player view model. */
class TabsActivityProviderLambda(private val fragment: Fragment) :
	Lambda<FragmentActivity>(0),
	() -> FragmentActivity {
	/**
	 * requireActivity throws IllegalStateException when the fragment is not attached, so call this
	 * only while attached.
	 */
	override fun invoke(): FragmentActivity = fragment.requireActivity()
}
