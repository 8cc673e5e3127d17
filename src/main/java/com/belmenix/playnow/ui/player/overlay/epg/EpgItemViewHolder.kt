/*
 * Holds the row views of one EPG entry, looked up once in init from the layout that
 * InflatedViewHolder inflates into parent, and keeps epgUtils and the system default zone
 * alongside them. The bound entry lives in item, which must be assigned before anything reads it,
 * because EpgItemClickListener hands holder.item to its listener on each click.
 */
package com.belmenix.playnow.ui.player.overlay.epg

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.callbacks.ResultCallback
import app.epg.EpgUtils
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import org.threeten.bp.ZoneId

class EpgItemViewHolder(val parent: ViewGroup, val epgUtils: EpgUtils) : InflatedViewHolder(parent, 2131558622) {
   /**
    * Click handler for the row; it stays null until a caller assigns one.
    */
   var onItemClick: ((Any?) -> Any?)? = null

   /**
    * Being lateinit, reading it before the first assignment throws
    * UninitializedPropertyAccessException.
    */
   lateinit var item: ExtEpgItem

   val logoView: ImageView
   val titleText: TextView
   val timeText: TextView
   val durationText: TextView
   val progressBar: ProgressBar
   val descriptionText: TextView
   val detailsView: View
   val separatorView: View
   val infoView: View
   val iconLayout: LinearLayout
   val iconView: ImageView
   val labelText: TextView
   val actionLayout: LinearLayout
   val zoneId: ZoneId

   init {
      logoView = itemView.findViewById<ImageView>(2131363107)
      titleText = itemView.findViewById<TextView>(2131363112)
      val timeLayout = itemView.findViewById<LinearLayout>(2131363043)
      timeText = itemView.findViewById<TextView>(2131362211)
      durationText = itemView.findViewById<TextView>(2131363044)
      progressBar = itemView.findViewById<ProgressBar>(2131362876)
      descriptionText = itemView.findViewById<TextView>(2131362151)
      detailsView = itemView.findViewById<View>(2131362822)
      itemView.findViewById<View>(2131363212)
      separatorView = itemView.findViewById<View>(2131362551)
      infoView = itemView.findViewById<View>(2131362154)
      iconLayout = itemView.findViewById<LinearLayout>(2131362506)
      iconView = iconLayout.findViewById<ImageView>(2131362498)
      labelText = itemView.findViewById<TextView>(2131362893)
      actionLayout = itemView.findViewById<LinearLayout>(2131362507)
      // Captured once per holder, so a zone change after the holder is created is not seen by it.
      zoneId = ZoneId.systemDefault()
      // Swaps LTR and RTL on the time row
      val layoutDirection = timeLayout.layoutDirection
      // In Android, layout direction 0 is LTR and 1 is RTL, so an LTR row becomes RTL and the
      // reverse; inherit, locale and any other value are kept as they are.
      if (layoutDirection != 0) {
         if (layoutDirection != 1) {
            timeLayout.layoutDirection = timeLayout.layoutDirection
         } else {
            timeLayout.layoutDirection = 0
         }
      } else {
         timeLayout.layoutDirection = 1
      }
   }
}
