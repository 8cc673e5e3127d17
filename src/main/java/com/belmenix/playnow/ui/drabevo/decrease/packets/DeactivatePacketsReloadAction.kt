package com.belmenix.playnow.ui.drabevo.decrease.packets

import app.multi.MiscUtils.Companion.parentChain
import app.multi.MiscUtils.Companion.runOnActivityUi
import navigation.CandyShopPresenter

// action 0 shows the screen in the parent presenter, any other value schedules that on the activity
class DeactivatePacketsReloadAction(
  private val fragment: DrabeVoDeactivatePacketsFragment,
  private val action: Int
) : () -> Unit {
  override fun invoke() {
    when (action) {
      0 -> {
        // The nearest CandyShopPresenter in the parent chain shows its current state. Without one,
        // nothing happens.
        fragment.parentChain().filterIsInstance<CandyShopPresenter>().firstOrNull()?.run {
          showScreen(stateLazy.value)
        }
      }
      else -> {
        // Re-posts itself with action 0 so the presenter is called on the activity's UI thread.
        runOnActivityUi(fragment, DeactivatePacketsReloadAction(fragment, 0))
      }
    }
  }
}
