package app.list

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ItemFormatter
import app.tv.ui.PagingScrollListener
import com.belmenix.playnow.ui.tabs.TabsDependencyFactory
import productlist.ProductListAdapter
import java.util.concurrent.Executor

class ItemAdapter(backgroundExecutor: Executor) : ProductListAdapter(backgroundExecutor) {
    val scrollListener: PagingScrollListener = PagingScrollListener()
    var itemFormatter: ItemFormatter = TabsDependencyFactory(6)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Added on attach and removed on detach, so paging follows only the RecyclerView the
        // adapter is currently attached to.
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
    }

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }

    init {
        // Property initializers and init blocks run in declaration order, so scrollListener
        // already exists here. Moving this block above that declaration would break it.
        // A row holds its section's whole product list, so there is no next page to load.
        scrollListener.onLoadMore = TabsDependencyFactory(6)
    }
}
