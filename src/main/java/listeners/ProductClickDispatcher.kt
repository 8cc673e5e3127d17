package listeners

import android.view.View
import carousel.RentalProductViewHolder

/** A poster's click listener: kind 1 hands the rental carousel holder's item to [owner]. */
class ProductClickDispatcher(private val kind: Int, private val owner: Any?, private val payload: Any?) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        if (kind == 1) {
            (payload as RentalProductViewHolder).product?.let { (owner as (Any?) -> Unit).invoke(it) }
        }
    }
}
