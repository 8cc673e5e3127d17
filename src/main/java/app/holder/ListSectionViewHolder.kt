package app.holder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import app.swipe.DiffListAdapter
import com.belmenix.playnow.R

/**
 * A titled section row whose items (packets) scroll in its own list, shown by the given adapter.
 */
open class ListSectionViewHolder(parent: ViewGroup, val adapter: DiffListAdapter) :
    BaseItemViewHolder(parent, R.layout.item_list_packets) {

    val titleView: TextView = itemView.findViewById<TextView>(R.id.title_view)!!

    val context: Context
        get() = itemView.context

    override val listAdapter: ListAdapter<Any, *>
        get() = adapter

    init {
        recyclerView.adapter = adapter
    }
}

/** The account screen's section of the packets bought in the app. */
class PrimaryViewHolder(parent: ViewGroup, adapter: DiffListAdapter) : ListSectionViewHolder(parent, adapter)

/** The account screen's section of the packets bought outside the app. */
class SecondaryViewHolder(parent: ViewGroup, adapter: DiffListAdapter) : ListSectionViewHolder(parent, adapter)
