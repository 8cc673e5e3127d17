package app.ui.binding

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import productlist.ProductViewHolder

/**
 * The rows of a paged product list. [pagedList] is the list as loaded so far; a page that starts
 * at offset 0 replaces the rows, a later one is appended. A row click goes to [callbacks].
 */
class PagedAdapter : RecyclerView.Adapter<ProductViewHolder>() {

    var callbacks: ((ProductDigest) -> Unit)? = null

    var items: List<ProductDigest> = emptyList()

    var pagedList: PagedList<ProductDigest> = PagedList.empty()
        set(value) {
            val previousCount = items.size
            field = value
            items = value.items
            if (value.meta.firstResult == 0) notifyDataSetChanged()
            else notifyItemRangeInserted(previousCount, items.size - previousCount)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(parent, false).apply {
            setClickListener { product: ProductDigest, view: View -> ActionLambda(0, this@PagedAdapter)(product, view) }
        }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bindProduct(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].entityId
}
