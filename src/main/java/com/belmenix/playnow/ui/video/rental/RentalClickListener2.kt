/*
 * Routes a click by kind: 0 and 1 send back navigation to the target fragment's tabs or host, 2
 * passes a badge holder's selection to its callback, and any other kind dismisses a poster dialog.
 */
package com.belmenix.playnow.ui.video.rental

import android.view.View
import com.belmenix.playnow.ui.video.video.hbo_go.HboGoFragment
import app.tv.ui.PosterDialogFragment
import app.tv.ui.RentalBadgeHolder

/**
 * The type of target must match kind, otherwise the click throws ClassCastException.
 */
class RentalClickListener2(@JvmField val kind:Int,@JvmField val target:Any):View.OnClickListener {
  override fun onClick(p1:View) {
    when(kind) {
      0 ->       {
        (target as RentalFragment).findPlaybackTabs()?.handleBack()
      }
      1 ->       {
        (target as HboGoFragment).findHost()?.handleBack()
      }
      2 ->       {
        val holder:RentalBadgeHolder = target as RentalBadgeHolder
        // Passes the holder's current selected value; with no callback set, the click does
        // nothing.
        holder.onSelectionChanged?.invoke(holder.selected)
      }
      else ->       {
        (target as PosterDialogFragment).getDialog()?.dismiss()
      }
    }
  }
}
