/*
 * Holds the views of one product card. Each view is looked up once at construction, so binding
 * code can fill them without searching again. The product field starts null and is left for the
 * binder to set. Price texts are looked up inside their own container because several containers
 * reuse the same child ids, unit_amount and item_rent_price.
 */
package app.kino

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

class ProductViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, 2131558620) {
    var product: ProductDigest? = null
    val poster: ImageView = itemView.findViewById(R.id.poster)
    val title: TextView = itemView.findViewById(R.id.title)

    val badge: View = itemView.findViewById(R.id.item_rent_badge)

    val priceBox: View = itemView.findViewById(R.id.primary_price_box)
    val priceText: TextView = priceBox.findViewById(R.id.unit_amount)

    val rentBox: View = itemView.findViewById(R.id.item_rent_price_and_button)
    val rentText: TextView = rentBox.findViewById(R.id.item_rent_price)

    val buyBox: View = itemView.findViewById(R.id.item_buy_price_and_button)
    val buyRow: View = itemView.findViewById(R.id.row_primary_price)
    val buyText: TextView = buyRow.findViewById(R.id.unit_amount)

    val extraBox: View = itemView.findViewById(R.id.item_extra_price_and_button)
    val extraText: TextView = extraBox.findViewById(R.id.item_rent_price)
    val actionsLayout: LinearLayout = itemView.findViewById(R.id.action_wrapper)

    companion object
}
