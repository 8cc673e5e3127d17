/*
 * Row holder that embeds a nested list. It builds a CollectionAdapter whose list diffing runs on
 * the supplied background executor, attaches it to the row's recyclerView and exposes it as
 * listAdapter.
 */
package app.list3

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.diff.ItemDiffCallback
import app.holder.BaseItemViewHolder
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionAdapter
import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig

public class PacketsViewHolder(parent: ViewGroup, backgroundExecutor: Executor) : BaseItemViewHolder(parent, R.layout.item_list_packets) {
    public val packetsAdapter: CollectionAdapter

    init {
        val diffCallback = ItemDiffCallback(0)
        val adapterConfig = AsyncDifferConfig.Builder(diffCallback).setBackgroundThreadExecutor(backgroundExecutor).build()
        packetsAdapter = CollectionAdapter(adapterConfig, 2)

        recyclerView.adapter = packetsAdapter
        // With a null animator, diffed updates to the nested list are applied without item
        // animations.
        recyclerView.itemAnimator = null
    }

    override val listAdapter: ListAdapter<Any, *>
        get() = packetsAdapter
}
