/*
 * Shows a header row followed by favourite products, with the product list diffed off the main
 * thread by an AsyncListDiffer. Position 0 is always the header, so each product sits at its list
 * index plus one in every count, id and bind lookup. The click lambdas are wrapped into
 * ResultCallback sections when they are assigned, and onBindViewHolder attaches them to every
 * product row. A row's subtitle and image come from the product's duration when it has one, and
 * otherwise from its type.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.favourite

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncListDiffer
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import app.holder.TextViewHolder
import app.multi.TaggedDelegate
import app.ui.base.AbstractPanelAdapter
import functions.ResultCallback
import views.context
import com.bumptech.glide.Glide
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig

internal class FavouriteAdapter(
    backgroundExecutor: Executor
) : AbstractPanelAdapter() {

    /**
     * Diffing runs on the given background executor, so currentList only changes once a submitted
     * list's diff has finished.
     */
    val differ = AsyncListDiffer<GenericProduct>(
        TaggedDelegate(this) { 1 },
        AsyncDifferConfig.Builder<GenericProduct>(ItemDiffCallback(0) as androidx.recyclerview.widget.DiffUtil.ItemCallback<GenericProduct>).setBackgroundThreadExecutor(backgroundExecutor).build()
    )

    /**
     * Only row 0 reads this, and setting it does not redraw that row.
     */
    var headerText: CharSequence? = null

    /** A row tap outside the expanded mode, and a tap on a row's centre, as the panel sections. */
    var onItemClick: ((GenericProduct) -> Unit)? = null
        set(value) { field = value; trailingSection = value?.let(::section) }
    /**
     * Setting null clears the section, because value?.let yields null. Rows that are already bound
     * keep their old section until they are bound again.
     */
    var onMoreClick: ((GenericProduct) -> Unit)? = null
        set(value) { field = value; centerSection = value?.let(::section) }
    var onRetryClick: (() -> Unit)? = null

    /**
     * Any item that is not a GenericProduct, null included, is ignored and the callback returns
     * null.
     */
    private fun section(action: (GenericProduct) -> Unit) = object : ResultCallback {
        override fun invoke(item: Any?): Any? = (item as? GenericProduct)?.let(action)
    }

    /** Shows the favourites the view model holds (a list of products, or null). */
    fun submitList(list: Any?) = differ.submitList((list as List<*>?)?.filterIsInstance<GenericProduct>())

    init {
        // The ids come from getItemId: 0 for the header and the product id for each row.
        setHasStableIds(true)
    }

    /**
     * The extra slot is the header, so an empty or null list still gives a count of 1.
     */
    override fun getItemCount(): Int = differ.currentList.size + 1

    /**
     * These view types must match the cases in onCreateViewHolder, which throws on any other
     * value.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    /**
     * Shifts the position past the header. For example, position 3 reads currentList[2].
     */
    override fun getItemId(position: Int): Long =
        if (position == 0) 0L else differ.currentList[position - 1].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> TextViewHolder(parent)
        1 -> FavouriteViewHolder(parent)
        else -> throw IllegalArgumentException("Viewtype $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (holder as TextViewHolder).bindText(headerText)
            1 -> (holder as FavouriteViewHolder).apply {
                val product = differ.currentList[position - 1]
                // bind runs first, and the lines below then override the title, the subtitle and
                // the image.
                bind(product, expanded)
                actionButton.visibility = View.VISIBLE
                title.text = product.title

                // With a duration, length.toInt() chooses the plural form and length fills in the
                // number. For example, a length of 2 uses the plural for 2.
                val duration = product.duration
                if (duration != null) {
                    val length = duration.toHours()
                    subtitle.text =
                        itemView.resources.getQuantityString(R.plurals.fullHoursDuration, length.toInt(), length)
                    Glide.with(image).load(getBestGenericImage(product.covers)?.url).into(image)
                }
                else {
                    // Without a duration, the product type chooses the image source and the
                    // subtitle.
                    when (product.type) {
                        EntityType.LIVE -> {
                            subtitle.text = null
                            val logoUrl =
                                if (DeviceConfig.darkTheme) {
                                    product.logos.getBestColorSquareBrightImage()?.url
                                } else {
                                    getBestGenericImage(product.logos)?.url
                                }
                            Glide.with(image).load(logoUrl).into(image)
                        }
                        EntityType.VOD_SERIAL -> {
                            subtitle.text = context.getString(R.string.serial)
                            Glide.with(image).load(getBestGenericImage(product.covers)?.url).into(image)
                        }
                        else -> {
                            // Other types are only logged; the subtitle and image are not set
                            // here.
                            AppLogger.verbose("n7.FavouriteInfoVH", "Different type of product ${product.title}", null)
                        }
                    }
                }
                setCenterSection(centerSection)
                // In expanded mode the side section is the base adapter's leadingSection instead
                // of the onItemClick section.
                setSideSection(if (expanded) leadingSection else trailingSection)
            }
        }
    }

    companion object
}
