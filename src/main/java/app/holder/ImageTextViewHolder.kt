/*
 * Holder for list_item_image. It looks up its image and description views once, at construction,
 * for callers to fill.
 */
package app.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R

class ImageTextViewHolder(parent: ViewGroup) :
    InflatedViewHolder(parent, R.layout.list_item_image) {
    val imageView = itemView.findViewById(R.id.titleImage) as ImageView
    val textView = itemView.findViewById(R.id.descriptionText) as TextView
}
