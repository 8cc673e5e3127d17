/*
 * Binds one live channel tile. Badge layouts for my-channel and recommended channels are shown
 * from the digest flags, choosing the bright or plain variant by DeviceConfig.isBright. The same
 * flag picks the placeholder background and which logo image Glide loads into the image view.
 * Logos come from a SpecLiveDigest, or from a LiveProduct when the item is not a SpecLiveDigest or
 * has no logos.
 */
package app.livechannels

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.cache.holder.DeviceConfig
import app.list2.ListItem
import app.swipe.ClickableViewHolder
import app.ui.getHolderContext
import app.util2.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveChannelViewHolder(
    parent: ViewGroup
) : ClickableViewHolder(parent, R.layout.item_live_channel) {

    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val myChannelLayout: LinearLayout = itemView.findViewById(R.id.myChannelLayout)
    /**
     * The bright badge variants are separate views, shown in place of the plain ones when
     * DeviceConfig.isBright is true.
     */
    private val myChannelBrightLayout: LinearLayout = itemView.findViewById(R.id.myChannelBrightLayout)
    private val recommendedLayout: LinearLayout = itemView.findViewById(R.id.recommendedLayout)
    private val recommendedBrightLayout: LinearLayout = itemView.findViewById(R.id.recommendedBrightLayout)

    override fun bind(item: Any?) {
        // Items must be ProductDigest; any other type, and null, makes the cast throw.
        bindDigest(item as ProductDigest)
    }

    fun bindDigest(item: ProductDigest) {
        super.bind(item)

        val digest = item as? SpecLiveDigest
        // When neither source gives logos, logos is null, and the URL passed to Glide and used in
        // the signature is null.
        val logos = digest?.logos ?: (item as? LiveProduct)?.logos

        // Each badge pair is split by bright mode, so at most one view of each pair is visible. An
        // item that is not a SpecLiveDigest hides all four, because its flags compare as null
        // rather than true.
        myChannelLayout.visibility =
            if (digest?.isMyChannel == true && DeviceConfig.isBright.not()) View.VISIBLE else View.GONE
        myChannelBrightLayout.visibility =
            if (digest?.isMyChannel == true && DeviceConfig.isBright) View.VISIBLE else View.GONE
        recommendedLayout.visibility =
            if (digest?.isRecommendedChannel == true && DeviceConfig.isBright.not()) View.VISIBLE else View.GONE
        recommendedBrightLayout.visibility =
            if (digest?.isRecommendedChannel == true && DeviceConfig.isBright) View.VISIBLE else View.GONE

        // Setting the background on each bind means a recycled view takes the drawable for the
        // current mode instead of keeping the one from its last item.
        imageView.background =
            CommonUtils.getAppCompatDrawable(
                getHolderContext(),
                if (DeviceConfig.isBright) R.drawable.holder_live_bright
                else R.drawable.holder_live
            )

        // The signature includes the current date, so logos are reloaded once a day
        Glide.with(imageView)
            .load(
                if (DeviceConfig.isBright) logos?.getBestColorSquareBrightImage()?.url
                else logos?.getBestColorSquareImage()?.url
            )
            .signature(
                ObjectKey(
                    "${if (DeviceConfig.isBright) logos?.getBestColorSquareBrightImage()?.url else logos?.getBestColorSquareImage()?.url} ${SimpleDateFormat(
                        "MM/dd/yyyy",
                        Locale("pl")
                    ).format(Date())}"
                )
            )
            .centerInside()
            .into(imageView)
    }
}
