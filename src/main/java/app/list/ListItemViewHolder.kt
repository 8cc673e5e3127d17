/*
 * A list row that shows a section's title and subtitle and lists its items in a nested
 * RecyclerView. The row's own ItemAdapter runs on the given background executor and is exposed to
 * the base holder as listAdapter.
 */
package app.list

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.callbacks.ResultCallback
import app.catalog.items.SectionWithRentalStates
import app.holder.BaseItemViewHolder
import app.support.Helpers
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.tabs.TabsDependencyFactory
import com.belmenix.playnow.ui.video.rental.RentalLambdas
import java.util.concurrent.Executor

class ListItemViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor
) : BaseItemViewHolder(parent, R.layout.item_product_video) {
    var section: SectionWithRentalStates? = null
    /**
     * The casts throw ClassCastException if the layout's views are not TextViews.
     */
    val titleView: TextView = Helpers.findView(this, R.id.item_product_title2) as TextView
    val subtitleView: TextView = Helpers.findView(this, R.id.item_product_subtitle2) as TextView
    var emptyStateProvider: (Any?) -> Any? = RentalLambdas(20)
    val itemAdapter: ItemAdapter

    init {
        // The adapter is created before it is attached, so recyclerView already holds it when
        // listAdapter is first read.
        itemAdapter = ItemAdapter(backgroundExecutor)
        itemAdapter.itemFormatter = TabsDependencyFactory(6)
        recyclerView.setAdapter(itemAdapter)

        val animator = recyclerView.getItemAnimator()
        // Turning off change animations makes updated items rebind in place instead of
        // cross-fading.
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
    }

    override val listAdapter: ListAdapter<Any, *>
        get() = itemAdapter

    companion object
}
