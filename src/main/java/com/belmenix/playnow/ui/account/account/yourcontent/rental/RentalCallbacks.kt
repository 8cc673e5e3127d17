/*
 * Runs one of three actions for a UserRentalFragment, chosen by mode: 0 hides the progress circle,
 * 1 closes the first SpecialNavigator in the parent chain, and any other value runs mode 0 through
 * runOnActivityUi.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.view.View
import app.multi.MiscUtils.Companion.parentChain
import app.multi.MiscUtils.Companion.runOnActivityUi
import app.tv.ui.SpecialNavigator

class RentalCallbacks(
	private val fragment: UserRentalFragment,
	private val mode: Int,
) : () -> Unit {

	override fun invoke() {
		when (mode) {
			// Throws once the fragment's view is destroyed, because binding is then null.
			0 -> fragment.binding!!.progressLayout.progressCircle.visibility = View.GONE
			1 -> fragment.parentChain()
				.filterIsInstance<SpecialNavigator>()
				.firstOrNull()
				?.close()
			else -> runOnActivityUi(fragment, RentalCallbacks(fragment, 0))
		}
	}
}
