/*
 * A carousel poster holder that inflates item_carousel_product and looks up all of its badge views
 * once at construction, so binding code only toggles and fills them. The badges come in two
 * parallel sets, one shown plainly on the poster and one inside the overlay, with the UHD and
 * label badges each present in both.
 */
package carousel

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import products.RentalItem

/** A poster of the rental carousel with its free, UHD and label badges (plain and over the overlay). */
class RentalProductViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.item_carousel_product) {
    /**
     * Nullable and null until a row is bound, unlike the lateinit item fields of the other row
     * holders.
     */
    var product: RentalItem? = null
    val posterImage: ImageView = itemView.findViewById(R.id.carousel_poster_image)
    val freeBadge: View = itemView.findViewById(R.id.carousel_free_badge)
    val uhdBadge: View = itemView.findViewById(R.id.carousel_uhd_badge)
    val labelBadge: View = itemView.findViewById(R.id.carousel_label_badge)
    val labelText: TextView = itemView.findViewById(R.id.carousel_label_text)
    val uhdLabelBadge: View = itemView.findViewById(R.id.carousel_uhd_label_badge)
    val uhdLabelText: TextView = itemView.findViewById(R.id.carousel_uhd_label_text)
    /**
     * The overlay container, whose UHD and label badges below mirror the plain ones above it.
     */
    val overlay: View = itemView.findViewById(R.id.carousel_overlay)
    val overlayUhdBadge: View = itemView.findViewById(R.id.carousel_overlay_uhd_badge)
    val overlayLabelBadge: View = itemView.findViewById(R.id.carousel_overlay_label_badge)
    val overlayLabelText: TextView = itemView.findViewById(R.id.carousel_overlay_label_text)
    val overlayUhdLabelBadge: View = itemView.findViewById(R.id.carousel_overlay_uhd_label_badge)
    val overlayUhdLabelText: TextView = itemView.findViewById(R.id.carousel_overlay_uhd_label_text)
}
