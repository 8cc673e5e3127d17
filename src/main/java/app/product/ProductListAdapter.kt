/*
 * Shows ProductDigest items in a RecyclerView through DiffListAdapter, creating ProductViewHolder
 * rows and binding each one with product data plus an ISP bar. Stable ids come from each item's
 * entityId, and every RecyclerView attached within one Context shares a RecycledViewPool held in a
 * companion weak map. After a new list is swapped in, the optional onDataListChangedCallback runs.
 * The ISP bar shows only when ispType is IspType.ALL and ndcaContextualInfo flags the live
 * product's liveId.
 */
package app.product

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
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

internal class ProductListAdapter(
    backgroundExecutor: Executor,
    private val exUpcContextualInfo: LiveData<*>,
    private val ndcaContextualInfo: NdcaStore
) : DiffListAdapter(backgroundExecutor) {

    /**
     * While this is null or any value other than ALL, the ISP bar stays hidden on every row.
     */
    var ispType: IspType? = null

    /** Runs each time a new list has been put on screen. */
    var onDataListChangedCallback: (() -> Unit)? = null

    override fun onCurrentListChanged(previousList: List<Any>, currentList: List<Any>) {
        onDataListChangedCallback?.invoke()
    }

    init {
        // getItemId casts every item to ProductDigest, so a list holding any other type throws
        // ClassCastException when an id is requested.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return (getItem(position) as ProductDigest).entityId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableViewHolder {
        return ProductViewHolder(parent, exUpcContextualInfo)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Every RecyclerView in the same Context shares one pool. Weak keys and weakly held pools
        // let an entry go once no RecyclerView uses its pool and its Context is no longer referenced.
        val pool = sharedRecycledViewPools[recyclerView.context]?.get()
            ?: RecycledViewPool().also {
                sharedRecycledViewPools[recyclerView.context] = WeakReference(it)
            }
        recyclerView.setRecycledViewPool(pool)
    }

    override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) {
        holder as ProductViewHolder
        bindItem(holder, position)

        (getItem(position) as ProductDigest).let { item ->
            val isLiveNcaAppliedForProduct = (item as? LiveProduct)?.let { liveProduct ->
                liveProduct.liveId?.let { ndcaContextualInfo.findFlag(it) == true }
            } ?: false

            val showNcaIcon = isLiveNcaAppliedForProduct && ispType == IspType.ALL
            // Set on every bind in both directions because recycled rows keep the previous item's
            // visibility.
            holder.itemView.findViewById<View>(R.id.isp_bar).visibility =
                if (showNcaIcon) View.VISIBLE else View.GONE

            holder.bindProduct(item)
        }
    }

    companion object {
        private val sharedRecycledViewPools = WeakHashMap<Context, WeakReference<RecycledViewPool>>()
    }
}
