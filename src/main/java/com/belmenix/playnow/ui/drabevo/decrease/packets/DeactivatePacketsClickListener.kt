/*
 * Handles the deactivate-packets screen's buttons. Confirming runs the fragment's onConfirm.
 * Closing finds the first CandyShopPresenter in the fragment's parent chain and closes it, and
 * does nothing if there is none.
 */
package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.View
import app.multi.MiscUtils.Companion.parentChain
import navigation.CandyShopPresenter

// action 0 confirms, any other value closes the parent presenter
class DeactivatePacketsClickListener(
  private val fragment: DrabeVoDeactivatePacketsFragment,
  private val action: Int,
) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (action) {
      0 -> { fragment.onConfirm?.invoke() }
      else -> {
        fragment.parentChain().filterIsInstance<CandyShopPresenter>().firstOrNull()?.close()
      }
    }
  }
}
