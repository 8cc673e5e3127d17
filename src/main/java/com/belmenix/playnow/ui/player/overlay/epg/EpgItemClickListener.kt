package com.belmenix.playnow.ui.player.overlay.epg

import android.view.View
import app.callbacks.ResultCallback

/**
 * Passes the item bound to [holder] to [listener] when clicked.
 */
class EpgItemClickListener(val listener: (Any?) -> Any?, val holder: EpgItemViewHolder, val caseIndex: Int) : View.OnClickListener {
   /**
    * Every case index passes the same bound item. A click before binding throws, because item is
    * lateinit.
    */
   override fun onClick(view: View) {
      when (caseIndex) {
         0 -> listener.invoke(holder.item)
         1 -> listener.invoke(holder.item)
         else -> listener.invoke(holder.item)
      }
   }
}
