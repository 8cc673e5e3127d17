/*
 * Shows the cast search section: a titled row that holds a nested spec-live DigestAdapter, whose
 * click listener comes from the bound callback.
 */
package app.livelist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talvovex.NdcaStore
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.search.SearchViewHolder

class SearchSectionViewHolder(parent: ViewGroup, ndcaContextualInfo: NdcaStore) :
    SearchViewHolder(parent, R.layout.list_search_section) {

    private val adapter: DigestAdapter =
        DigestAdapter(ndcaContextualInfo)

    init {
        itemView.findViewById<TextView>(R.id.search_section_title).setText(R.string.search_section_cast)
        adapter.also { itemView.findViewById<RecyclerView>(R.id.search_section_list).adapter = it }
    }

    override fun setBoundItem(boundItem: ((Any?) -> Any?)?) {
        // Wraps the callback as the adapter's Unit-returning listener and drops its result.
        adapter.listener = boundItem?.let { callback -> { item: Any -> callback(item); Unit } }
        // Rebinds every row, since the adapter reads listener only while binding.
        adapter.notifyDataSetChanged()
    }
}
