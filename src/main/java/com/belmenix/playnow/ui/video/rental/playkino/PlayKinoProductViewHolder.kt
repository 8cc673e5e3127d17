/*
 * Binds one Product into a poster card in a recycler list. bind stores the product, picks an
 * image, loads it into the poster with Glide and shows or hides the promo badge. The owner sets
 * the click and palette listeners, and they report the product stored here, so bind must run
 * before any click can fire.
 */
package com.belmenix.playnow.ui.video.rental.playkino

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.common.glide.PaletteRequestListener
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.ProductWithImages
import com.belmenix.playnow.api.v2.common.dto.isPromo
import com.belmenix.playnow.api.v2.common.dto.mainImage
import com.play.playnow.R
import wrapper.WrappedProduct

class PlayKinoProductViewHolder(parent: ViewGroup) :
    RecyclerViewHolder(parent, R.layout.item_play_kino_product) {
    lateinit var product: Product
        private set
    var onProductClickListener: ((Product) -> Unit)? = null
        set(value) {
            field = value
            itemView.setOnClickListener(
                value?.let { listener ->
                    View.OnClickListener {
                        // Reads product when the click happens, so a recycled holder reports the
                        // product from its last bind. Because product is lateinit, a click before
                        // the first bind would throw.
                        listener(product)
                    }
                }
            )
        }

    var onPaletteResolvedListener: ((Product, Palette?) -> Unit)? = null

    fun bind(product: Product) {
        this.product = product

        // The image is taken from the unwrapped product, but both listeners still get the product
        // exactly as it was passed in.
        val image = resolveImage((product as? WrappedProduct)?.unwrap() ?: product)

        Glide.with(itemView.findViewById<View>(R.id.poster))
            .asBitmap()
            .load(image)
            .listener(PaletteRequestListener { onPaletteResolvedListener?.invoke(product, it) })
            .into(itemView.findViewById<ImageView>(R.id.poster))

        // A null schedule hides the badge, and the badge is set on every bind, so a reused view
        // never keeps an old value.
        itemView.findViewById<View>(R.id.promo).visibility = if (product.schedule?.isPromo == true) View.VISIBLE else View.GONE
    }

    // Prefers the labelled images of the product, falls back to its plain image map.
    private fun resolveImage(product: Product): Image? {
        return when (product) {
            is ProductWithImages -> product.imagesByLabel?.mainImage()
            else -> null
        } ?: product.images.mainImage()
    }

    companion object {
        fun findContentView(itemView: View): View = itemView.findViewById(R.id.content)
    }
}
