/*
 * Builds the category strip: inflates item_category_list, creates a CategoryAdapter whose diffing
 * runs on the given executor and attaches it to the categoryToolbar RecyclerView. adapter is ready
 * once the constructor returns.
 */
package app.category

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.diff.ItemDiffCallback
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Category
import java.util.concurrent.Executor

class CategoryListHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor
) : InflatedViewHolder(parent, R.layout.item_category_list) {

    var selectionListener: ((Category) -> Unit)? = null

    var items: List<Category>? = null

    val adapter: CategoryAdapter

    init {
        val diffCallback = ItemDiffCallback(0)
        @Suppress("UNCHECKED_CAST")
        val differ = AsyncDifferConfig.Builder(diffCallback)
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build() as AsyncDifferConfig<Category>
        adapter = CategoryAdapter(differ).apply {
            // Seeding the lateinit categories lets centerOnCategory run before the first
            // submitList without throwing.
            categories = emptyList()
        }
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.categoryToolbar)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            // Without change animations, notifyItemChanged from centerOnCategory redraws the row
            // without a cross-fade.
            it.supportsChangeAnimations = false
        }
    }
}
