package com.belmenix.playnow.ui.drabevo.decrease.packets

import android.view.View
import com.belmenix.playnow.api.v2.common.dto.PacketDigest

// action 0 reports a click on a packet that is being deactivated, any other value a regular click
class PacketClickHandler(
    private val adapter: DeactivatePacketsAdapter,
    private val action: Int
) : (PacketDigest, View) -> Unit {
  /**
   * Callbacks are read at click time, so later assignments still apply. A null callback ignores
   * the click.
   */
  override fun invoke(item: PacketDigest, v: View) {
    when (action) {
      0 -> adapter.onDisabledItemClick?.invoke(item)
      else -> adapter.onItemClick?.invoke(item)
    }
  }
}
