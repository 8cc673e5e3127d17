/*
 * View holder for one rental row. It inflates item_rental and looks up its title, detail, image,
 * progress and action views once, at construction.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.catalog.items.UserRentalItem
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class RentalViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_rental) {
    /**
     * Set when the row is bound; click listeners read it later, and reading it before it is set
     * throws.
     */
    lateinit var userRentalItem: UserRentalItem
    /**
     * Each lookup is cast straight to its type, so a missing id or wrong view type fails when the
     * holder is created.
     */
    val titleView = itemView.findViewById<View>(R.id.rental_instructions) as TextView
    val detailView = itemView.findViewById<View>(R.id.rental_detail) as TextView
    val imageView = itemView.findViewById<View>(R.id.rental_image) as ImageView
    val progressBar = itemView.findViewById<View>(R.id.rental_progress) as ProgressBar
    val actionView = itemView.findViewById<View>(R.id.rental_action) as TextView

    companion object
}
