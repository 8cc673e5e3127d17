/*
 * Holds a rental badge's views and selection state. Both labels send clicks to one
 * RentalClickListener2 built with this holder. The icons and tint load lazily from buyLabel's
 * context on first use.
 */
package app.tv.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.ui.video.rental.RentalClickListener2

class RentalBadgeHolder(val rootView: ViewGroup, val rentLabel: TextView, val badgeView: View, val buyLabel: TextView, val accentColor: Int) {
    /**
     * Each lazy calls ThemedResourceSupplier once, on first read, and caches the result; the index
     * picks the resource.
     */
    val rentIcon: Drawable by lazy(ThemedResourceSupplier<Drawable>(this, index = 0))
    val buyIcon: Drawable by lazy(ThemedResourceSupplier<Drawable>(this, index = 1))
    private val buyIconTint: Int by lazy(ThemedResourceSupplier<Int>(this, index = 2))

    var selected: Boolean = false

    var onSelectionChanged: ((Boolean) -> Unit)? = null

    private val clickListener: RentalClickListener2 = RentalClickListener2(2, this)

    init {
        rentLabel.setOnClickListener(clickListener)
        buyLabel.setOnClickListener(clickListener)
    }

    /** Shows [details]' description in the first label (the details screen's description text). */
    fun init(details: ProductDetails?) {
        // A null details or description clears the label.
        rentLabel.text = details?.description
    }

    companion object
}
