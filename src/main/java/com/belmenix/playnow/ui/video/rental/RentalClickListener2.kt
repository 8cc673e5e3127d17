package com.belmenix.playnow.ui.video.rental

import android.view.View
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoFragment
import app.tv.ui.PosterDialogFragment
import app.tv.ui.RentalBadgeHolder

/**
 * The type of target must match arity, otherwise the click throws ClassCastException.
 */
class RentalClickListener2(@JvmField val arity:Int,@JvmField val target:Any):View.OnClickListener {
  override fun onClick(p1:View) {
    when(arity) {
      0 ->       {
        val rentalFragment:Any = target
        (rentalFragment as RentalFragment).findPlaybackTabs()?.handleBack()
      }
      1 ->       {
        val hboGoFragment:Any = target
        (hboGoFragment as HboGoFragment).findHost()?.handleBack()
      }
      2 ->       {
        val holder:RentalBadgeHolder = target as RentalBadgeHolder
        // Passes the holder's current selected state. With no callback set, the click is ignored.
        holder.onSelectionChanged?.invoke(holder.selected)
      }
      else ->       {
        val dialogFragment:Any = target
        (dialogFragment as PosterDialogFragment).getDialog()?.dismiss()
      }
    }
  }
}
