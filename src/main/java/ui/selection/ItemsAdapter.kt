/*
 * Adapter for the selection dialog's list. Items and names are matched by position. A row is drawn
 * selected when its item equals selectedItem. Clicks reach onItemClickListener through an
 * ItemClickListener.
 */
package ui.selection

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.product.ItemClickListener

class ItemsAdapter(
    private val itemNames: List<CharSequence>,
    private val items: List<Any?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedItem: Any? = null

    init {
        // Extra names pass and are ignored, because only items.size rows exist. For example, 3
        // names with 2 items is accepted, while 2 names with 3 items throws
        // IllegalArgumentException.
        require(itemNames.size >= items.size) { "All items should have names (got ${items.size} items and ${itemNames.size} names)" }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemViewHolder
        val item = items[position]

        // Selection uses ==, so a null item counts as selected while selectedItem is null.
        viewHolder.bind(
            item = item,
            itemName = itemNames[position],
            isSelected = item == selectedItem
        )
        // With no listener set, the row's click listener is cleared, so a recycled row keeps no
        // earlier handler.
        viewHolder.itemView.setOnClickListener(onItemClickListener?.let {
            ItemClickListener(9, viewHolder, it)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    var onItemClickListener: ((Any) -> Unit)? = null

    companion object
}
