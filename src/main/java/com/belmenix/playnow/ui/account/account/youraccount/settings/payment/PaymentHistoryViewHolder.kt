/*
 * Holds one payment row's views: four text views, looked up once when the holder is created, and
 * the status text's colours from the layout. The adapter's bind writes into these fields.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.payment

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.TextView
import com.belmenix.playnow.R
import app.swipe.InflatedViewHolder
import views.containerView

class PaymentHistoryViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.item_listview_payment_history) {

    val titleText = containerView.findViewById<TextView>(R.id.titleText)
    val descriptionText = containerView.findViewById<TextView>(R.id.descriptionText)
    val dateText = containerView.findViewById<TextView>(R.id.dateText)
    val statusText = containerView.findViewById<TextView>(R.id.statusText)

    // Colour from the layout, restored when a recycled row is not active.
    val defaultStatusColors: ColorStateList = statusText.textColors
}
