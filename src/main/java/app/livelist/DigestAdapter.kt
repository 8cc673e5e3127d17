/*
 * Shows a list of digests in one of two fixed modes, set by the constructor used. The first mode
 * shows spec-live digests in SpecLiveViewHolder. The second shows product digests in
 * ProductViewHolder, with stable ids and diffing on a supplied executor. Binding loads the logo
 * with Glide and wires clicks to the listener held at bind time. It also toggles the flag views
 * from the NdcaStore lookup combined with ispType.
 */
package app.livelist

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import utils.buildRequestOptions
import app.talvovex.NdcaStore
import app.products.ProductViewHolder
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import java.util.concurrent.Executor

class DigestAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Fixed for each instance by the constructor; it decides the item casts, the ids and the view
     * holder type.
     */
    private val type: Int

    private val contextualInfo: NdcaStore

    var ispType: IspType? = null

    /**
     * Read only while binding, so a change reaches only rows bound afterwards.
     */
    var listener: ((Any) -> Unit)? = null

    constructor(backgroundExecutor: Executor, ndcaContextalInfo: NdcaStore) : super(
        AsyncDifferConfig.Builder<Any>(ItemDiffCallback())
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build()
    ) {
        type = MODE_PRODUCT
        contextualInfo = ndcaContextalInfo
        // Ids come from ProductDigest.entityId, so RecyclerView can match rows across list
        // updates.
        setHasStableIds(true)
    }

    constructor(ndcaContextualInfo: NdcaStore) : super(ItemDiffCallback()) {
        type = MODE_SPEC_LIVE
        contextualInfo = ndcaContextualInfo
        setHasStableIds(false)
    }

    /**
     * Items are cast to the mode's type, so each submitted item must be of that type or the cast
     * throws.
     */
    override fun getItemId(position: Int): Long = when (type) {
        MODE_SPEC_LIVE -> (getItem(position) as SpecLiveDigest).entityId
        else -> (getItem(position) as ProductDigest).entityId
    }

    override fun onBindViewHolder(inflatedViewHolder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            MODE_SPEC_LIVE -> (inflatedViewHolder as SpecLiveViewHolder).run {
                val item = getItem(position) as SpecLiveDigest
                digest = item

                Glide.with(logoView)
                    .load(
                        if (DeviceConfig.useBrightImages) getBestColorSquareBrightImage(item.logos)?.url
                        else getBestColorSquareImage(item.logos)?.url
                    )
                    .centerInside()
                    .into(logoView)

                // Copied so the click handler keeps the listener that was set at bind time.
                val clickListener = listener
                itemView.setOnClickListener { digest?.let { clickListener?.invoke(it) } }
                val infoFlag: View = itemView.findViewById(R.id.product_info_flag)
                // Shown only when the lookup returns true and ispType is ALL; a null result counts
                // as false.
                infoFlag.isVisible = contextualInfo.findFlag(item.live.liveId) == true && ispType == IspType.ALL
            }
            else -> (inflatedViewHolder as ProductViewHolder).run {
                val item = getItem(position) as ProductDigest
                digest = item

                Glide.with(logoView)
                    .load(
                        if (DeviceConfig.useBrightImages) {
                            (item as? LiveDigest)?.logos?.let { getBestColorSquareBrightImage(it) }?.url
                        } else {
                            (item as? LiveDigest)?.logos?.let { getBestGenericImage(it) }?.url
                        }
                    )
                    .centerInside()
                    .buildRequestOptions(true)
                    .into(logoView)

                itemView.setOnClickListener(
                    listener?.let { callback -> View.OnClickListener { digest?.let(callback) } }
                )
                val infoFlag: View = itemView.findViewById(R.id.product_info_flag)
                // Both flags use the same lookup but need different ispType values, ALL for info
                // and PLAY for pvr, so at most one is visible. An item that is not a LiveProduct
                // shows neither.
                infoFlag.isVisible = ((item as? LiveProduct)?.liveId
                    ?.let { contextualInfo.findFlag(it.toLong()) == true } ?: false) &&
                    ispType == IspType.ALL
                val pvrFlag: View = itemView.findViewById(R.id.product_pvr_flag)
                pvrFlag.isVisible = ((item as? LiveProduct)?.liveId
                    ?.let { contextualInfo.findFlag(it.toLong()) == true } ?: false) &&
                    ispType == IspType.PLAY
            }
        }
    }

    /**
     * viewType is ignored; the mode alone decides the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (type) {
        MODE_SPEC_LIVE -> SpecLiveViewHolder(parent)
        else -> ProductViewHolder(parent)
    }

    private companion object {
        const val MODE_SPEC_LIVE = 0
        const val MODE_PRODUCT = 1
    }
}
