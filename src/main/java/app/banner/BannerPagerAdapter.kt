/*
 * Supplies banner pages for a ViewPager that seems endless, since the count is Int.MAX_VALUE and
 * each position wraps onto the banner list by remainder. Each page is inflated and added to the
 * container, then loaded with the banner image that best fits the parent's measured size and wired
 * to the click listener set at that moment. destroyItem removes that same view.
 */
package app.banner

import androidx.viewpager.widget.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.images.applyImageOptions
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Banner
import com.belmenix.playnow.api.v2.common.dto.getBestBannerImage
import kotlin.math.min

class BannerPagerAdapter(val parent: ViewGroup) : PagerAdapter() {
    var clickListener: ((Banner) -> Unit)? = null

    var banners: List<Banner> = emptyList()

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    /**
     * Position 7 with three banners shows banners[1]. banners must be non-empty before pages or
     * titles are asked for, because the remainder divides by its size.
     */
    override fun getCount(): Int = Int.MAX_VALUE
    override fun getPageTitle(position: Int): String = banners[position % banners.size].title
    override fun getItemPosition(obj: Any): Int = banners.indexOf(obj).let { if (it < 0) POSITION_NONE else it }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.banner_list_item, container, false)
        container.addView(itemView)
        val banner = banners[position % banners.size]
        val bannerImageView = itemView.findViewById<ImageView>(R.id.bannerImageView)
        val optimalWidth = parent.measuredWidth
        val maxHeight = itemView.resources.getDimensionPixelSize(R.dimen.homepageBannerMaximumHeight)
        // This is 80% of the parent width, capped. A 1000 px parent with a 600 px cap asks for
        // min(600, 800) = 600.
        val optimalHeight = min(maxHeight, (parent.measuredWidth * 0.8).toInt())
        val gradient = itemView.findViewById<View>(R.id.topGradient)
        gradient.setBackgroundResource(R.drawable.banner_gradient)
        applyImageOptions(
            Glide.with(bannerImageView)
                .load(banner.banners.getBestBannerImage(optimalWidth, optimalHeight)?.url),
            true
        ).into(bannerImageView)

        // The listener is read when the page is built, so setting clickListener later only reaches
        // pages created afterwards. A null listener leaves the page without a click handler.
        itemView.setOnClickListener(
            clickListener?.let { listener ->
                View.OnClickListener { listener(banner) }
            })
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
