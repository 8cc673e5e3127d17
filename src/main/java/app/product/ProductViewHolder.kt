/*
 * Binds one ProductDigest to the product grid row: the title, the joined genres, a horizontal
 * poster and, for LiveProduct items, a square logo, with both images loaded through a Glide
 * RequestManager tied to the item view. The start-over marker shows only when the LiveData holds
 * an AvailabilityChecker and the item is a SpecLiveDigest reporting start-over as available. bind
 * casts its argument and forwards it to bindProduct, which the adapter also calls directly.
 */
package app.product

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import app.cache.holder.DeviceConfig
import app.talvovex.AvailabilityChecker
import app.swipe.ClickableViewHolder
import app.text.joinCharLists
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestHorizontalImage
import utils.buildRequestOptions

internal class ProductViewHolder(
    parent: ViewGroup, private val exUpcContextualInfo: LiveData<*>
) : ClickableViewHolder(parent, R.layout.holder_product_grid) {

    private val posterImage: ImageView = itemView.findViewById(R.id.poster_image)
    private val logoImage: ImageView = itemView.findViewById(R.id.logo_image)
    private val liveBadge: TextView = itemView.findViewById(R.id.live_badge)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val genresView: TextView = itemView.findViewById(R.id.genres)
    private val startOverView: View = itemView.findViewById(R.id.start_over)

    private val requestManager = Glide.with(itemView)

    override fun bind(item: Any?) {
        bindProduct(item as ProductDigest)
    }

    fun bindProduct(item: ProductDigest) {
        super.bind(item)

        // Hidden on every bind because rows are recycled; nothing in this class makes it visible
        // again.
        liveBadge.visibility = View.GONE

        titleView.text = item.title
        // A null LiveData value, a non-SpecLiveDigest item or a null check result all compare
        // unequal to true, so the marker is hidden.
        startOverView.visibility =
            if ((exUpcContextualInfo.value as AvailabilityChecker?)?.let { availabilityChecker ->
                    (item as? SpecLiveDigest)?.checkStartOverAvailable(
                        availabilityChecker
                    )
                } == true) View.VISIBLE
            else View.GONE
        genresView.text = item.genres?.joinCharLists()

        val posterImageToLoad = item.covers.getBestHorizontalImage()
        requestManager.load(posterImageToLoad?.url).buildRequestOptions(isPlaceholderKeepAspectRatio = true)
            .into(
                posterImage
            )

        val logoImageToLoad =
            if (DeviceConfig.useBrightLogos)
                // Non-live items give a null url, which is still passed to Glide so that the
                // recycled view gets a new request rather than keeping the previous logo.
                item.let { it as? LiveProduct }?.logos?.getBestColorSquareBrightImage()?.url
            else item.let { it as? LiveProduct }?.logos?.getBestColorSquareImage()?.url
        requestManager.load(logoImageToLoad).centerCrop().into(logoImage)
    }
}
