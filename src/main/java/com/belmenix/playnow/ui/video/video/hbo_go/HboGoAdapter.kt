/*
 * Shows rows built from sections: one banner, mini banners and product lists. getItemViewType maps
 * each item class to an ItemType ordinal, createItemViewHolder turns that ordinal back into a
 * holder, and onBindViewHolder fills the holder and wires clicks from the listener properties.
 * List diffing runs on backgroundExecutor.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import app.ui.binding.ActionLambda
import com.belmenix.playnow.ui.common.recycler.SavedStateListAdapter
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import app.talvovex.NdcaStore
import app.product.ProductListAdapter
import app.tv.ui.RemainingItemsScrollListener
import util.applyImageOptions
import views.context
import java.util.concurrent.Executor

class HboGoAdapter(
    private val backgroundExecutor: Executor,
    private val exUpcContextualInfo: LiveData<*>,
    private val ndcaContextualInfo: NdcaStore
) : SavedStateListAdapter<HboGoSectionItem, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(ItemDiffCallback(0))
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
) {

    var sharedPool: ((ProductDigest, Int) -> Unit)? = null

    /**
     * Each callback below is captured when a row binds, so a later change reaches only rows bound
     * afterwards. A null callback leaves the matching view with no click handler.
     */
    var watchListener: ((ProductDigest, String?) -> Unit)? = null
    var buyListener: ((ProductDigest) -> Unit)? = null
    var detailsListener: ((ProductDigest) -> Unit)? = null
    var moreListener: ((ProductDigest) -> Unit)? = null
    var productClickListener: ((Section, Section) -> Unit)? = null
    var sharedPoolListener: ((RecyclerView, RecyclerView) -> Unit)? = null

    init {
        // Tells RecyclerView that each item keeps a fixed id, so views stay matched to items
        // across list updates.
        setHasStableIds(true)
    }

    /**
     * viewType is an ordinal from getItemViewType. Both methods use ordinals, so the enum order
     * can change freely, but a value outside the enum range throws.
     */
    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (ItemType.values()[viewType]) {
        ItemType.BANNER -> BannerViewHolder(parent)
        ItemType.MINI_BANNER -> MiniBannerViewHolder(parent)
        ItemType.PRODUCT -> ProductListAdapter(backgroundExecutor, exUpcContextualInfo, ndcaContextualInfo).let {
            HboGoBannerViewHolder(parent, it).apply {
                // Added here, once per holder; adding it in onBindViewHolder would stack one more
                // listener on every rebind.
                productsView.addOnScrollListener(RemainingItemsScrollListener(DispatchLambda(13, this)))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) as HboGoSectionItem
        when (getItemViewType(position)) {
            ItemType.BANNER.ordinal -> {
                // A product is picked at random on every bind, so a rebind may show a different
                // one. An empty products list skips binding entirely.
                item.section.products.randomOrNull()?.let { product ->
                    (holder as BannerViewHolder).apply {
                        // Set first because the click listeners below read holder.product when
                        // clicked, not when they are created.
                        this.product = product

                        val logoFilterColor = ColorStateList.valueOf(ContextCompat.getColor(
                            context,
                            if (DeviceConfig.isTv) R.color.hbogo_banner_logo_filter_tv else R.color.hbogo_banner_logo_filter
                        ))
                        logoImage.backgroundTintList = logoFilterColor

                        Glide.with(coverImage).asDrawable()
                            .load(product.billboards.getBestGenericImage()?.url)
                            .applyImageOptions(true)
                            .into(coverImage)
                        descriptionView.text = product.description
                        titleView.text = product.title

                        // Kind numbers select the branch inside BannerClickListener; each branch
                        // hands the product to the listener given here.
                        watchButton.setOnClickListener(watchListener?.let { BannerClickListener(it, this, 2) })
                        rootView.setOnClickListener(buyListener?.let { BannerClickListener(it, this, 1) })
                        buyButton.setOnClickListener(detailsListener?.let { BannerClickListener(it, this, 0) })
                    }
                }
            }
            ItemType.MINI_BANNER.ordinal -> {
                item.section.products.randomOrNull()?.let { product ->
                    (holder as MiniBannerViewHolder).apply {
                        this.product = product

                        titleView.text = product.title
                        descriptionView.text = product.description

                        Glide.with(coverImage)
                            .load(product.covers.getBestGenericImage()?.url)
                            .centerCrop()
                            .applyImageOptions(true)
                            .into(coverImage)

                        // MiniBannerClickListener numbers its kinds differently: 0 watch, 1
                        // details, any other value buy.
                        rootView.setOnClickListener(buyListener?.let { MiniBannerClickListener(it, this, 2) })
                        watchButton.setOnClickListener(watchListener?.let { MiniBannerClickListener(it, this, 0) })
                        buyButton.setOnClickListener(detailsListener?.let { MiniBannerClickListener(it, this, 1) })
                    }
                }
            }
            ItemType.PRODUCT.ordinal -> {
                (holder as HboGoBannerViewHolder).apply {
                    val productSection = item.section
                    // The state the base adapter kept for this item is read before binding and
                    // handed to bindProducts along with the products.
                    val state = getSavedState(item)
                    section = productSection
                    titleView.text = productSection.title
                    bindProducts(productSection.products, state)
                    moreButton.visibility = View.VISIBLE
                    bindAction.clickListener = ActionLambda(16, this@HboGoAdapter)
                    bindAction.update()
                    // The handler reads the holder's section at click time, so it follows the
                    // latest bind.
                    moreButton.setOnClickListener(productClickListener?.let { listener ->
                        View.OnClickListener { listener(section) }
                    })
                    presenter = sharedPool
                }
            }
        }
    }

    /**
     * Banner keys are 0, list keys are the section id and mini banner keys are its negation; for
     * example, section 42 gives 42 and -42. A non-Number id throws ClassCastException.
     */
    override fun getItemKey(item: HboGoSectionItem): Long = ((item as HboGoSectionItem).id as Number).toLong()

    override fun getItemViewType(position: Int): Int {
        // Anything that is neither a mini banner nor a product list, BannerItem included, is shown
        // as a banner.
        return when (getItem(position) as HboGoSectionItem) {
            is MiniBannerItem -> ItemType.MINI_BANNER
            is ProductListItem -> ItemType.PRODUCT
            else -> ItemType.BANNER
        }.ordinal
    }

    enum class ItemType {
        BANNER,
        MINI_BANNER,
        PRODUCT
    }

    companion object
}
