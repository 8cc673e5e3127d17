/*
 * Shows one list of products, all as banners when viewType is 0 and all as rental cards for any
 * other value. Each bind loads an image with Glide and installs an ItemClickListener: case 0 on
 * the banner image, relayed through the holder's copied callback, or case 2 on the whole rental
 * card. Rental binding also sets the title, genres, a rank badge for the first ten positions and a
 * quality label taken from TVOD data.
 */
package app.ui.product

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.catalog.items.ProductDigestWithRentalState
import app.ui.rental.RentalViewHolder
import callbacks.ResultCallback
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.MovieProduct
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.ui.video.rental.RentalFragmentHandler
import com.belmenix.playnow.ui.video.rental.RentalLambdas

class ProductAdapter(
    val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not itself notify the RecyclerView.
     */
    var items: List<ProductDigestWithRentalState> = emptyList()
    @Suppress("UNCHECKED_CAST")
    var clickListener: ResultCallback<Any>? = null

    override fun getItemCount(): Int = items.size

    /**
     * Ignores the per-item type, so every row in one adapter uses the same holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> BannerViewHolder(parent)
            else -> RentalViewHolder(parent)
        }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder, position: Int
    ) {
        when (viewType) {
            0 -> (viewHolder as BannerViewHolder).bind(items[position])
            else -> (viewHolder as RentalViewHolder).bind(items[position], position)
        }
    }

    private fun BannerViewHolder.bind(item: ProductDigestWithRentalState) {
        // Copies the callback at bind time, so a listener set later reaches a banner only once it
        // is bound again.
        clickListener = this@ProductAdapter.clickListener
        Glide.with(imageView).asDrawable().load(item.productDigest.covers.getBestGenericImage()).into(imageView)
        imageView.setOnClickListener(ItemClickListener(0, item, this@bind))
    }

    private fun RentalViewHolder.bind(item: ProductDigestWithRentalState, position: Int) {
        // A null adapter callback sets a null listener, which clears one left on a recycled view.
        itemView.setOnClickListener(this@ProductAdapter.clickListener?.let {
            ItemClickListener(
                2,
                it,
                this@bind
            )
        })
        product = item

        val productDigest = item.productDigest
        // TVOD items always use their posters. Movies use posters, falling back to covers when
        // posters are null or give no best image. Every other digest uses covers.
        val tvod = if (productDigest is TvodDigest) {
            productDigest
        } else {
            null
        }
        val bestImage: Image? =
            if (tvod != null) {
                tvod.posters.getBestGenericImage()
            } else {
                (productDigest as? MovieProduct)?.posters?.getBestGenericImage()
                    ?: productDigest.covers.getBestGenericImage()
            }
        Glide.with(poster).asDrawable().load(bestImage).into(poster)

        // Badge for the first ten positions
        val badgeIcon = when (position) {
            0 -> 2131231466
            1 -> 2131231471
            2 -> 2131231470
            3 -> 2131231464
            4 -> 2131231463
            5 -> 2131231468
            6 -> 2131231467
            7 -> 2131231462
            8 -> 2131231465
            9 -> 2131231469
            else -> null
        }

        // Hiding the badge from position 10 on clears an icon left on a recycled holder.
        if (badgeIcon != null) {
            badge.setImageResource(badgeIcon)
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }

        title.text = productDigest.title
        // A null genre list shows an empty string.
        genres.text = productDigest.genres?.joinToString(", ", transform = { RentalLambdas(19)(it) as CharSequence })
            ?: ""

        val tvodDigest = tvod as? TvodDigest
        val uhdText = tvodDigest?.tvodLabel?.name
        // UHD with no label shows noLabelBox. Non-UHD with a label shows the label in sdBox, and
        // UHD with a label shows it in hdBox. Non-TVOD items, and non-UHD items without a label,
        // hide all three boxes.
        when {
            tvodDigest?.uhd == true && uhdText.isNullOrEmpty() -> {
                noLabelBox.visibility = View.VISIBLE
                hdBox.visibility = View.GONE
                sdBox.visibility = View.GONE
            }
            tvodDigest?.uhd == false && !uhdText.isNullOrEmpty() -> {
                noLabelBox.visibility = View.GONE
                hdBox.visibility = View.GONE
                sdBox.visibility = View.VISIBLE
                sdText.text = uhdText
            }
            tvodDigest?.uhd == true && !uhdText.isNullOrEmpty() -> {
                noLabelBox.visibility = View.GONE
                hdBox.visibility = View.VISIBLE
                sdBox.visibility = View.GONE
                hdText.text = uhdText
            }
            else -> {
                noLabelBox.visibility = View.GONE
                hdBox.visibility = View.GONE
                sdBox.visibility = View.GONE
            }
        }
    }
}
