/*
 * Shows one titled section of products as a grid row, backed by a grid adapter that runs on the
 * given background executor. bind stores the section, sets its title, passes its items and saved
 * state to bindItems and always shows the more button. The more-button and item callbacks report
 * the section from the last bind, so bind must run first.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.common.ItemClickListener
import com.belmenix.playnow.ui.common.recycler.section.SectionViewHolder
import grid.GridAdapter
import grid.GridIspAdapter
import java.util.concurrent.Executor

class HboGoProductSectionViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor
) : SectionViewHolder<Product, GridAdapter>(
    parent,
    GridIspAdapter(backgroundExecutor)
) {

    var onHboMoreClickListener: ((Section) -> Unit)? = null
        set(value) {
            field = value
            moreView.setOnClickListener(
                value?.let { listener ->
                    View.OnClickListener {
                        listener(productSection)
                    }
                }
            )
        }

    var endOffsetItemScrollCallback: ((Section, Int) -> Unit)? = null

    /**
     * Has no storage of its own and reads and writes the adapter's listener, so it takes effect
     * whether it is set before or after bind.
     */
    var onHboProductClickListener: ((Product, View) -> Unit)?
        get() = adapter.onItemClickListener
        set(value) {
            adapter.onItemClickListener = value
        }

    private lateinit var productSection: Section

    fun bind(productSection: Section, state: SparseArray<Parcelable>?) {
        this.productSection = productSection

        titleView.text = productSection.title

        bindItems(productSection.items, state)

        moreView.visibility = View.VISIBLE
    }

    init {
        // The lambda reads productSection and the callback when it runs, not when it is
        // registered, so it reports the section currently bound.
        recyclerView.setItemClickListener(
            ItemClickListener { holder ->
                endOffsetItemScrollCallback?.invoke(productSection, holder)
            }
        )
    }
}
