/*
 * Adapter whose rows are all PacketViewHolders. Item ids come from each UserPacket's packet id.
 * selectionState is copied into every row as discountActive before the row is bound.
 */
package app.holder

import android.view.ViewGroup
import app.catalog.items.UserPacket
import app.swipe.ClickableViewHolder
import app.swipe.DiffListAdapter
import java.util.concurrent.Executor

class ItemListAdapter(
    backgroundExecutor: Executor
) : DiffListAdapter(backgroundExecutor) {
    init {
        // setHasStableIds throws once the adapter has observers, so this must run before the
        // adapter is attached.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableViewHolder {
        return PacketViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) {
        val viewHolder = holder as PacketViewHolder
        viewHolder.discountActive = selectionState
        bindItem(viewHolder, position)
    }

    override fun getItemId(position: Int): Long {
        return (getItem(position) as UserPacket).packet.id
    }

    var selectionState: Boolean? = null

    companion object
}
