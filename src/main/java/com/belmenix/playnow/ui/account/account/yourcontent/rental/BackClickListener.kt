/*
 * Searches fragment.parentChain() for the first PlaybackTabs and calls navigate() on it; does
 * nothing if there is none.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.view.View
import app.multi.MiscUtils.Companion.parentChain
import app.tv.ui.PlaybackTabs

class BackClickListener(
	private val fragment: UserRentalFragment,
) : View.OnClickListener {
	override fun onClick(v: View?) {
		fragment.parentChain()
			.filterIsInstance<PlaybackTabs>()
			.firstOrNull()
			?.navigate()
	}
}
