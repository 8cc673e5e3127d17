package app.ui.rental

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.items.ProductDigestWithRentalState
import com.belmenix.playnow.R

/**
 * A ranked rental row: poster, position badge, title, genres and the quality label (no label, HD
 * or SD box). A click hands over [product].
 */
class RentalViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_rental_product, parent, false)
) {
    lateinit var product: ProductDigestWithRentalState

    val poster: ImageView = itemView.findViewById(R.id.rental_poster)
    val badge: ImageView = itemView.findViewById(R.id.rental_badge)
    val title: TextView = itemView.findViewById(R.id.rental_title)
    val genres: TextView = itemView.findViewById(R.id.rental_genres)
    val noLabelBox: View = itemView.findViewById(R.id.rental_no_label_box)
    val hdBox: View = itemView.findViewById(R.id.rental_hd_box)
    val sdBox: View = itemView.findViewById(R.id.rental_sd_box)
    val hdText: TextView = itemView.findViewById(R.id.rental_hd_text)
    val sdText: TextView = itemView.findViewById(R.id.rental_sd_text)
}
