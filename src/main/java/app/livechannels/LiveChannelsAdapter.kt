/*
 * Shows product digests as LiveChannelViewHolder tiles: each bind calls bindItem, sets a marker
 * view that is visible only for live products flagged in the NdcaStore while ispType is ALL, and
 * then binds the digest to the holder. Each attached RecyclerView receives the view pool shared
 * for its context through a static weak map, so lists in one context recycle each other's views.
 */
package app.livechannels

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.talvovex.NdcaStore
import app.swipe.ClickableViewHolder
import app.swipe.DiffListAdapter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.Executor

class LiveChannelsAdapter(
    backgroundExecutor: Executor,
    ndcaContextualInfo: NdcaStore
) : DiffListAdapter(backgroundExecutor) {

    private val ndcaContextualInfo = ndcaContextualInfo
    /**
     * Changing this only affects rows bound afterwards; rows already on screen keep their marker
     * state until they are rebound.
     */
    var ispType: IspType? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // One shared view pool per context
        val pool = recycledViewPools[recyclerView.context]?.get()
            ?: RecyclerView.RecycledViewPool().also {
                recycledViewPools[recyclerView.context] = WeakReference(it)
            }
        recyclerView.setRecycledViewPool(pool)
    }

    init {
        setHasStableIds(false)
    }

    override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) {
        // onCreateViewHolder only creates LiveChannelViewHolder, so this cast holds for holders
        // from this adapter.
        holder as LiveChannelViewHolder

        bindItem(holder, position)

        val item = getItem(position) as ProductDigest?

        val ndcaInfoMarker = holder.itemView.findViewById<View>(R.id.wifiMarker)
        val liveId = (item as? LiveProduct)?.liveId
        // Items that are not LiveProduct, and live ids whose flag is null or false, give false,
        // which hides the marker.
        val product = if (liveId != null) {
            ndcaContextualInfo.findFlag(liveId.toLong()) == true
        } else false
        ndcaInfoMarker.visibility = if (product && ispType == IspType.ALL) View.VISIBLE else View.GONE

        // A null item at this position makes the non-null assertion throw.
        holder.bindDigest(item!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableViewHolder {
        return LiveChannelViewHolder(parent)
    }

    companion object {
        /**
         * Weak keys and values let a pool be collected once its context and lists are no longer
         * referenced elsewhere.
         */
        private val recycledViewPools = WeakHashMap<Context, WeakReference<RecyclerView.RecycledViewPool>>()
    }
}
