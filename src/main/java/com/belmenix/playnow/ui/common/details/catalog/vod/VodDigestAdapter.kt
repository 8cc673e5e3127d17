/*
 * Binds VodDigest items into VodDigestViewHolder rows for the catalog. Each bind stores the item
 * on the holder, sets the title and a subtitle joined from duration and year, loads the logo and
 * cover through Glide and wires the details button, while submitCatalog feeds new pages to the
 * list.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.catalog.CatalogAdapter
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.VodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import app.cache.holder.DeviceConfig
import app.swipe.InflatedViewHolder
import utils.buildRequestOptions
import app.list2.ListItem
import app.text.formatDurationHours
import app.text.formatJoinedSpannable
import app.ui.getHolderContext
import java.util.concurrent.Executor

internal class VodDigestAdapter(executor: Executor) : CatalogAdapter(executor) {
    override fun bindProduct(viewHolder: InflatedViewHolder, item: ListItem) {
        // These casts are unchecked, so a holder or item of another type throws;
        // createProductViewHolder supplies matching holders.
        viewHolder as VodDigestViewHolder
        item as VodDigest
        viewHolder.digest = item

        viewHolder.titleView.text = item.title

        val context: Context = viewHolder.getHolderContext()

        // Either part is null when the digest lacks a duration or a year, and both are passed to
        // formatJoinedSpannable as they are.
        val durationText = item.duration?.let { duration -> formatDurationHours(viewHolder.getHolderContext(), duration) }
        val yearText = item.year?.toString()

        val subtitle = formatJoinedSpannable(context, durationText, yearText)
        viewHolder.subtitleView.text = subtitle

        // The device setting chooses between colour-square and generic logos; when there is no
        // image, Glide is given a null URL.
        val logo = if (DeviceConfig.useColorSquareImages) item.logos.getBestColorSquareBrightImage()
        else item.logos.getBestGenericImage()

        Glide.with(viewHolder.badgeView)
            .load(logo?.url)
            .into(viewHolder.badgeView)

        val cover = item.covers.getBestGenericImage()

        Glide.with(viewHolder.posterView)
            .load(cover?.url)
            .centerInside()
            .buildRequestOptions(true)
            .into(viewHolder.posterView)

        // With no listener the click handler is set to null, which drops any listener set earlier
        // on this button.
        viewHolder.detailsButton.setOnClickListener(onCategoryListener?.let { listener ->
            View.OnClickListener { listener(item) }
        })
    }

    override fun createProductViewHolder(parent: ViewGroup): InflatedViewHolder = VodDigestViewHolder(parent)

    /** A page of the catalog: its products replace the ones shown. */
    fun submitCatalog(catalog: Any?, isExpanded: Boolean) = submitList((catalog as List<*>?)?.filterIsInstance<ListItem>())
}
