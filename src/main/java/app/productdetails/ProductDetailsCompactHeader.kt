/*
 * Adds a title text view and an optional back-click action to the shared product details header.
 */
package app.productdetails

import android.view.View
import android.widget.TextView
import com.belmenix.playnow.R

class ProductDetailsCompactHeader(layout: View) : ProductDetailsHeader(layout) {
    val titleView: TextView
    var onBackClick: Function0<Unit>? = null

    init {
        titleView = layout.findViewById<View>(R.id.title) as TextView
    }
}
