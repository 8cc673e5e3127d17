/*
 * Holds the banner image of one product row item, inflated from a fixed layout, and a callback
 * that ItemClickListener case 0 calls with the banner's app URL.
 */
package app.ui.product

import android.view.ViewGroup
import android.widget.ImageView
import app.swipe.InflatedViewHolder
import callbacks.ResultCallback
import views.viewById

class BannerViewHolder(
    parent: ViewGroup
) : InflatedViewHolder(parent, 2131558606) {

    var clickListener: ResultCallback<Any>? = null
    val imageView: ImageView = viewById(2131361965)
}
