package com.belmenix.playnow.ui.video.rental

import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivatePacketBinding
import app.binding.ErrorLayoutBinding
import app.catalog.items.SectionWithRentalStates
import app.datasource2.SectionsRepository
import app.kino.CarouselViewHolder
import app.list.ListItemViewHolder
import app.multi.MiscUtils
import app.tv.ui.LoaderIndicatorController
import app.ui.product.ProductAdapter
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** The names the rental screen, its adapter and handler use, pointed at the tree's state. */
fun LoaderIndicatorController.setRetryAction(action: () -> Unit) = setOnRetryListener { action() }

fun SectionsRepository.reload() = refresh()

val ActivatePacketBinding.emptyListLayout: ErrorLayoutBinding get() = emptyLayout
val ErrorLayoutBinding.emptyListMessage: View get() = rootView

val Fragment.parentChain: Sequence<Any> get() = MiscUtils.parentChain(this)

var ListItemViewHolder.boundItem: SectionWithRentalStates?
    get() = section
    set(value) { section = value }

/** Restores the row's views as SavedStateListAdapter saved them (saveHierarchyState). */
fun RecyclerView.ViewHolder.onStateRestore(state: SparseArray<Parcelable>?) {
    if (state != null) itemView.restoreHierarchyState(state)
}

/** The row list's click: ProductAdapter hands its rows' products to clickListener. */
var ProductAdapter.onModeListener: ((ProductDigest) -> Unit)?
    get() = clickListener
    set(value) { clickListener = value?.let { listener -> { product: Any -> listener(product as ProductDigest) } } }

var RentalAdapter.sections: List<SectionWithRentalStates>
    get() = currentList
    set(value) = submitList(value)

/** A carousel entry already is the digest with its rental state. */
val ProductDigest.productDigest: ProductDigest get() = this

/** The carousel's pager adapter as the rental list fills it: products, the rented ids, the click. */
class CarouselProducts(private val holder: CarouselViewHolder) {
    var products: List<ProductDigest>
        get() = holder.carouselAdapter.items.filterIsInstance<ProductDigest>()
        set(value) {
            holder.carouselAdapter.items = value
            holder.carouselAdapter.notifyDataSetChanged()
        }

    @Suppress("UNCHECKED_CAST")
    var items: List<Long>
        get() = holder.carouselAdapter.extra as? List<Long> ?: emptyList()
        set(value) { holder.carouselAdapter.extra = value }

    @Suppress("UNCHECKED_CAST")
    var onItemClickListener: ((ProductDigest) -> Unit)?
        get() = holder.carouselAdapter.onItemClickListener as ((ProductDigest) -> Unit)?
        set(value) { holder.carouselAdapter.onItemClickListener = value }
}

val CarouselViewHolder.adapter: CarouselProducts get() = CarouselProducts(this)
