/*
 * A RecyclerView adapter lists categories with one of them selected. It computes list diffs on the
 * executor passed in, moves the last entry of each submitted list to the front, and keeps a
 * non-null copy of the list for index lookups. Changing the selection rebinds the old and new rows
 * and scrolls to the new one. Binding the selected row, or clicking any row, centres that row once
 * the recycler and the item have been measured. The recycler is held only while attached, so
 * centring does nothing before attach or after detach.
 */
package com.belmenix.playnow.ui.common.recycler.category

import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Category
import diff.PacketDigestDiffCallback
import java.util.concurrent.Executor

class CategoryAdapter(
    backgroundExecutor: Executor
) : ListAdapter<Category, CategoryViewHolder>(
    AsyncDifferConfig.Builder(PacketDigestDiffCallback())
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
) {
    companion object {
        private const val TAG = "n7.CategoryAdapter"
    }

    /**
     * Every scroll call goes through this with a safe call, so nothing scrolls while it is null.
     */
    private var recycler: RecyclerView? = null

    var selectedCategory: Category? = null
        set(value) {
            // Both indexes are read before the field changes, so the old row loses its highlight
            // and the new row gains it. Setting the same value again skips rebinding but still
            // recentres, and setting null never scrolls.
            if (field != value) {
                val oldIndex = field.indexOfCategory()
                val newIndex = value.indexOfCategory()

                field = value

                if (oldIndex != null) notifyItemChanged(oldIndex)
                if (newIndex != null) notifyItemChanged(newIndex)
            }
            if (value != null) {
                centerOnCategory(value)
            }
        }

    var onCategoryClickListener: ((CategoryViewHolder) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // copy of 'currentList' which is not nullable (submitList might set it to null)
    private var categories: List<Category> = emptyList()

    /**
     * For example, [A, B, C] becomes [C, A, B], and null becomes an empty list. The copy is
     * updated only in the commit callback, so its indexes match the rows on screen when the
     * selection is recentred.
     */
    override fun submitList(list: List<Category>?) {
        // moves the last category to the front
        val adjustedList = list?.run {
            if (isNotEmpty()) this.takeLast(1) + this.dropLast(1) else this
        } ?: emptyList()
        super.submitList(adjustedList) {
            categories = adjustedList
            selectedCategory?.let {
                centerOnCategory(it)
            }
        }
    }

    private fun centerOnCategory(category: Category) {
        AppLogger.log.debug(TAG, "Center on $category")
        categories
            .indexOf(category).run {
                // indexOf returns -1 for a missing category, which maps to null, so a selection
                // absent from the committed list does nothing.
                if (this >= 0) this else null
            }
            ?.let {
                recycler?.scrollToPosition(it)
                // The rebind runs onBindViewHolder, which does the width-based centring for the
                // selected row.
                notifyItemChanged(it)
            }
    }

    private fun centerOnHolder(holder: CategoryViewHolder, index: Int) {
        AppLogger.log.debug(TAG, "Center on $index holer: $holder")
        with(holder.itemView) {
            // A view that has not been laid out has no final width, so a one-shot listener waits
            // for layout and removes itself so later layouts don't recentre.
            if (!isLaidOut || isLayoutRequested) {
                val listener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int,
                        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        centerOnPositionWithWidth(index, w = v.width)
                    }
                }
                addOnLayoutChangeListener(listener)
            } else {
                centerOnPositionWithWidth(index, w = width)
            }
        }
    }

    private fun centerOnPositionWithWidth(position: Int, w: Int) {
        AppLogger.log.debug(TAG, "Center on $position width: $w")
        recycler?.let { recycler ->
            recycler.doOnPreDraw {
                // With the recycler 1080 wide, the item 300 wide and paddingStart 40, the offset
                // is (1080-300)/2-40 = 350. The offset uses integer division.
                val offset = (recycler.measuredWidth - w) / 2 - recycler.paddingStart
                AppLogger.log.debug(TAG, "Center on $position offset: $offset")
                offset.let {
                    (recycler.layoutManager as? LinearLayoutManager)
                        ?.scrollToPositionWithOffset(position, offset)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.setOnClickCallback {
            onCategoryClickListener?.invoke(it)

            AppLogger.log.info(TAG, "Click center")
            // Uses the holder's current adapter position.
            centerOnBoundHolder(holder)
        }

        val category = getItem(position)
        val isSelected = (category == selectedCategory)
        holder.bind(category, isSelected)

        if (isSelected) {
            AppLogger.log.info(TAG, "Bind center")
            centerOnHolder(holder, position)
        }
    }

    private fun centerOnBoundHolder(holder: CategoryViewHolder) {
        // The position is read when the click happens, not when the row was bound.
        centerOnHolder(holder, holder.bindingAdapterPosition)
    }

    private fun Category?.indexOfCategory() =
        this?.let { categories.indexOf(this) }

    //region handling recycler

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recycler = recyclerView
        // Recentres a selection that may have been set before any recycler was attached.
        centerOnSelectedCategory()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recycler = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(parent)
    }

    fun centerOnSelectedCategory() = selectedCategory?.let { centerOnCategory(it) }

    //endregion
}
