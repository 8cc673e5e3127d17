package ranking

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.holder.BaseRecyclerHolder
import app.ui.product.ProductAdapter
import views.viewById

/** The "top 10" row: a title over a horizontal list whose first ten posters carry a rank badge. */
class Top10ViewHolder(parent: ViewGroup) : BaseRecyclerHolder(parent, 2131558607) {
    val titleView: TextView = viewById(2131362964)
    val productAdapter: ProductAdapter = ProductAdapter(1)

    init {
        viewById<RecyclerView>(2131362895).also {
            it.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = productAdapter
        }
    }
}
