package app.list3

import android.view.ViewGroup
import androidx.recyclerview.widget.N0_2
import androidx.recyclerview.widget.S_2
import app.diff.ItemDiffCallback
import app.holder.BaseItemViewHolder
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionAdapter
import java.util.concurrent.Executor

public class PacketsViewHolder(parent: ViewGroup, backgroundExecutor: Executor) : BaseItemViewHolder(parent, R.layout.item_list_packets) {
    public val packetsAdapter: CollectionAdapter

    init {
        // Background work for this adapter runs on the executor passed in.
        val diffCallback = ItemDiffCallback(0)
        val adapterConfig = N0_2(backgroundExecutor, diffCallback)
        packetsAdapter = CollectionAdapter(adapterConfig, 2)

        recyclerView.adapter = packetsAdapter
        // With no item animator, list updates apply without change animations.
        recyclerView.itemAnimator = null
    }

    /**
     * Returns the same adapter instance that is set on recyclerView.
     */
    override val listAdapter: S_2
        get() = packetsAdapter
}
