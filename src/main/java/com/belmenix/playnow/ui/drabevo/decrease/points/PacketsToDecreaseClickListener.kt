/*
 * Click handler for the packets-to-decrease fragment. Kind 0 walks the fragment's parent chain to
 * the first CandyShopPresenter and opens the decrease explanation screen, and does nothing if none
 * is found. Kind 1 and every other kind run the fragment's callback when it is set.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import android.view.View
import app.multi.MiscUtils.Companion.parentChain
import navigation.CandyShopPresenter

internal class PacketsToDecreaseClickListener(
    private val fragment: DrabeVoPacketsToDecreaseFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.kind) {
            0 -> fragment.parentChain()
                .mapNotNull { it as? CandyShopPresenter }
                .firstOrNull()
                ?.let { navigator ->
                    navigator.navigateTo(navigator.decreaseExplanationDrabeVoFragment.value)
                }
            1 -> fragment.callback?.invoke()
            else -> fragment.callback?.invoke()
        }
    }
}
