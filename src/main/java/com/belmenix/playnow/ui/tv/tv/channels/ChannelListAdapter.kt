/*
 * Turns a list of ChannelItem rows into five kinds of TV channel-list rows, diffing new lists on
 * the given background executor. getItemType picks the row kind from the item class, and for the
 * special row also from loggedIn. Its ordinal is the view type, which onCreateViewHolder maps back
 * to a holder class and onBindViewHolder uses to fill that holder. Settings such as loggedIn,
 * filter, ispType, the header texts and the click callbacks are plain fields read only at bind
 * time. After changing one, the caller has to rebind, for example with refreshItems.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareImage
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.model.domain.live.UserFavouriteLivesIdFilter
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import app.ui.holderContext
import app.text.ContentFormatter
import app.holder.TitleSubtitleViewHolder
import app.talvovex.NdcaStore
import app.swipe.InflatedViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor

internal class ChannelListAdapter(
    backgroundExecutor: Executor,
    private val ndcaContextualInfo: NdcaStore,
) : ListAdapter<ChannelItem, InflatedViewHolder>(
    AsyncDifferConfig.Builder<ChannelItem>(ItemDiffCallback(0) as DiffUtil.ItemCallback<ChannelItem>)
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
) {
    init {
        setHasStableIds(false)
    }

    /**
     * Null means unknown. getItemType then shows the plain header, and channel rows get a click
     * listener only when this is exactly false.
     */
    var loggedIn: Boolean? = null

    /**
     * Only checked for being a UserFavouriteLivesIdFilter, which shows the header logo.
     */
    var filter: ObreVo? = null
    /**
     * Channel rows show the gather-context flag only when this is IspType.ALL.
     */
    var ispType: IspType? = null

    var headerText: CharSequence? = null
    var accountHeaderText: CharSequence? = null

    var channelClickListener: ((SpecLiveDigest) -> Unit)? = null
    var headerClickListener: (() -> Unit)? = null
    var accountClickListener: (() -> Unit)? = null

    /**
     * Requires every item id to be a Number, or the cast throws ClassCastException.
     */
    override fun getItemId(position: Int): Long = (getItem(position).id as Number).toLong()

    override fun getItemViewType(position: Int): Int = getItemType(position).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InflatedViewHolder {
        // viewType always comes from getItemViewType as an ordinal, so indexing values() recovers
        // the same ItemType.
        return when (ItemType.values()[viewType]) {
            ItemType.HEADER -> HeaderViewHolder(
                parent
            )
            ItemType.CHANNEL_HEADER -> ChannelHeaderViewHolder(
                parent
            )
            ItemType.CHANNEL -> ProductViewHolder(
                parent
            )
            ItemType.CATEGORY_HEADER -> CategoryHeaderViewHolder(
                parent
            )
            ItemType.HEADER_ACCOUNT -> TitleSubtitleViewHolder(
                parent
            )
        }
    }

    override fun onBindViewHolder(holder: InflatedViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.HEADER.ordinal -> {
                holder as HeaderViewHolder
                // The logo shows only for the favourites filter; any other filter, or null, hides
                // it.
                holder.logoImage.visibility =
                    if (filter is UserFavouriteLivesIdFilter) View.VISIBLE
                    else View.GONE
                holder.clickListener = headerClickListener
                // A null headerClickListener passes null, which removes any listener a recycled
                // holder still had.
                holder.logoImage.setOnClickListener(holder.clickListener?.let { View.OnClickListener { it() } })
                holder.titleText.text = headerText
            }
            ItemType.CHANNEL_HEADER.ordinal -> {
                val channelHeader = getItem(position) as ChannelHeaderItem

                holder as ChannelHeaderViewHolder
                holder.headerText.text = channelHeader.header
            }
            ItemType.CHANNEL.ordinal -> {
                holder as ProductViewHolder
                val product = (getItem(position) as ChannelProductItem).product
                holder.product = product
                holder.title.text = product.title

                // Marker positions depend on the logo mode. For example, a channel that is both
                // mine and recommended shows the top and left markers with normal logos, and the
                // bottom and right markers with bright logos.
                if (product.isMyChannel && !DeviceConfig.useBrightLogos) {
                    holder.layoutTop.visibility = View.VISIBLE
                } else {
                    holder.layoutTop.visibility = View.GONE
                }

                if (product.isMyChannel && DeviceConfig.useBrightLogos) {
                    holder.layoutBottom.visibility = View.VISIBLE
                } else {
                    holder.layoutBottom.visibility = View.GONE
                }

                if (product.isRecommendedChannel && !DeviceConfig.useBrightLogos) {
                    holder.layoutLeft.visibility = View.VISIBLE
                } else {
                    holder.layoutLeft.visibility = View.GONE
                }

                if (product.isRecommendedChannel && DeviceConfig.useBrightLogos) {
                    holder.layoutRight.visibility = View.VISIBLE
                } else {
                    holder.layoutRight.visibility = View.GONE
                }


                // Null when the logos hold no matching square image.
                val imageUrl = if(!DeviceConfig.useBrightLogos)  product.logos.bestColorSquareImage?.url
                else product.logos.bestColorSquareBrightImage?.url
                // The date in the signature makes cached logos expire once a day
                Glide.with(holder.image).load(imageUrl)
                    .signature(ObjectKey("$imageUrl " + SimpleDateFormat("MM/dd/yyyy", Locale("pl")).format(Date())))
                    .into(holder.image)

                // findFlag returns a nullable Boolean, so only an explicit true counts; null or
                // false hides the flag.
                holder.itemView.findViewById<View>(R.id.gatherContextFlagTV).visibility =
                    if (ndcaContextualInfo.findFlag(product.live.liveId) == true && ispType == IspType.ALL) View.VISIBLE else View.GONE

                // The listener reads holder.product at click time, so it reports whatever product
                // was last bound to this holder.
                if (loggedIn == false) {
                    holder.itemView.setOnClickListener(
                        channelClickListener?.run {
                            View.OnClickListener {
                                holder.product?.let { this(it) }
                            }
                        }
                    )
                }
            }
            ItemType.CATEGORY_HEADER.ordinal -> {
                holder as CategoryHeaderViewHolder
                val filterHeader = (getItem(position) as FilterHeaderItem).filter
                holder.headerText.text =
                    ContentFormatter.categoryFilterLabel(holder.holderContext, filterHeader)
            }
            // Account header: the title takes accountHeaderText and the subtitle takes the shared
            // headerText, and the callback is kept on the holder as retryAction.
            ItemType.HEADER_ACCOUNT.ordinal -> {
                holder as TitleSubtitleViewHolder
                holder.retryAction = accountClickListener

                holder.titleView.setOnClickListener(holder.retryAction?.let { View.OnClickListener { it() } })
                holder.subtitleView.text = headerText
                holder.titleView.text = accountHeaderText
            }
        }
    }

    /** Binds every row again, after a setting the rows read has changed. */
    fun refreshItems() = notifyDataSetChanged()

    /**
     * SpecialRowItem becomes the account header when logged in and the plain header otherwise. The
     * four types cover every ChannelItem; any other one is a programming error.
     */
    internal fun getItemType(index: Int): ItemType {
        val item = getItem(index)
        return when (item) {
            is SpecialRowItem -> if (loggedIn == true) ItemType.HEADER_ACCOUNT else ItemType.HEADER
            is ChannelHeaderItem -> ItemType.CHANNEL_HEADER
            is FilterHeaderItem -> ItemType.CATEGORY_HEADER
            is ChannelProductItem -> ItemType.CHANNEL
            else -> throw IllegalStateException("Unknown channel item $item")
        }
    }

    /**
     * Entries are used only through their ordinals as view types, and both getItemViewType and
     * onCreateViewHolder use the same ordering.
     */
    internal enum class ItemType {
        HEADER,
        CHANNEL_HEADER,
        CATEGORY_HEADER,
        CHANNEL,
        HEADER_ACCOUNT
    }

    companion object
}
