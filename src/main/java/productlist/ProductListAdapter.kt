/*
 * Binds ProductDigest rows into ProductViewHolder, using stable ids taken from each product's id.
 * On every bind it copies its two action callbacks into the holder. It also sets the ribbon from
 * the items id list before the holder draws the product, because the holder reads that visibility
 * to pick a badge set. Adapters attached within one Context share a view pool.
 */
package productlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import app.swipe.ClickableViewHolder
import app.swipe.DiffListAdapter
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.Executor

open class ProductListAdapter(backgroundExecutor: Executor) :
    DiffListAdapter(backgroundExecutor) {

    init {
        // Calls the superclass directly because this class's own override throws, so stable ids
        // stay on for the adapter's lifetime.
        super.setHasStableIds(true)
    }

    var onPrimaryAction: ((ProductDigest) -> Unit)? = null
    var onSecondaryAction: ((ProductDigest) -> Unit)? = null

    /**
     * Ids of products that show the ribbon; an empty list hides every ribbon, and contains scans
     * the list linearly.
     */
    var items: List<Long> = emptyList()

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductViewHolder(parent, false)

    final override fun setHasStableIds(hasStableIds: Boolean) {
        throw NullPointerException()
    }

    /**
     * Throws ClassCastException if an item is not a ProductDigest or its id is not a Number.
     */
    final override fun getItemId(position: Int): Long =
        ((getItem(position) as ProductDigest).id as Number).toLong()

    final override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) {
        val viewHolder = holder as ProductViewHolder
        bindItem(viewHolder, position)
        viewHolder.onPrimaryAction = onPrimaryAction
        viewHolder.onSecondaryAction = onSecondaryAction
        val product = getItem(position) as ProductDigest
        viewHolder.itemView.findViewById<View>(R.id.ribbonWrapper).setVisibility(when (items.contains(product.id)) { true -> View.VISIBLE else -> View.GONE })
        viewHolder.bindProduct(product)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val context = recyclerView.context
        // One pool is shared by every adapter attached within the same Context. Weak keys and weakly
        // held pools let the entry go once no RecyclerView uses its pool and the Context is collected.
        val pool = sharedRecycledViewPools[context]?.get()
            ?: RecycledViewPool().also { sharedRecycledViewPools[context] = WeakReference(it) }
        recyclerView.setRecycledViewPool(pool)
    }

    companion object {
        private val sharedRecycledViewPools = WeakHashMap<Context, WeakReference<RecycledViewPool>>()
    }
}
