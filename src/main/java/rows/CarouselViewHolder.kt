/*
 * One carousel row that inflates its layout once and wires a horizontal list to the NDCA adapter
 * it was given. The owner passes items with the list's saved hierarchy state to submit(), which
 * restores the scroll position once the new items are in place.
 */
package rows

import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.ui.common.recycler.StatefulViewHolder
import ndca.NdcaLiveAdapter

/** A titled horizontal list of programmes with a "more" button; the list's scroll is its state. */
class CarouselViewHolder(parent: ViewGroup, val itemsAdapter: NdcaLiveAdapter) : StatefulViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.tv_carousel_row, parent, false)
) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    val moreView: View = itemView.findViewById(R.id.carousel_more)
    val container: View = itemView.findViewById(R.id.carousel_container)
    var onMoreClick: (() -> Unit)? = null
    /**
     * The layout manager and adapter are set once, when the holder is created, so every later bind
     * reuses the same list.
     */
    private val recycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.list).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = itemsAdapter
    }

    /** Shows [items], then puts back the saved [state] of the list, if any. */
    @Suppress("UNCHECKED_CAST")
    fun submit(items: List<ComplexEpg>, state: SparseArray<*>?) {
        // Restoring in submitList's commit callback runs after the diff is applied, so the scroll
        // has items to land on. A null state keeps the current scroll.
        itemsAdapter.submitList(items) { state?.let { recycler.restoreHierarchyState(it as SparseArray<Parcelable>) } }
    }
}
