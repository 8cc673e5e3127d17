package app.ui.digest

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** A row that shows one product; a click hands over [productDigest]. */
abstract class DigestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var productDigest: ProductDigest
}
