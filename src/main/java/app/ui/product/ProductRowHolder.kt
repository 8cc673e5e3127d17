/*
 * Shows a row with a title and a horizontally scrolling list of banners, whose ProductAdapter is
 * built in banner mode (viewType 0). The adapter is attached in init to the row's RecyclerView
 * with a horizontal LinearLayoutManager that is not reversed.
 */
package app.ui.product

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.holder.BaseRecyclerHolder
import views.viewById

class ProductRowHolder(
    /**
     * Parent view
     */
    parent: ViewGroup
) : BaseRecyclerHolder(parent, 2131558607) {
    /**
     * Title text
     */
    val titleView: TextView = viewById(2131362964)
    /**
     * Products adapter
     */
    val productAdapter: ProductAdapter = ProductAdapter(0)

    init {
        with(productAdapter) {
            // Starts with an empty list, so the row shows no banners until productAdapter.items is
            // replaced.
            items = emptyList()
            with(itemView.context) {
                viewById<RecyclerView>(2131362895).also {
                    it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    it.adapter = productAdapter
                }
            }
        }
    }
}
