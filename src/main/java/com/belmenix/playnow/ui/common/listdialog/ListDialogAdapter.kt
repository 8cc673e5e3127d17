package com.belmenix.playnow.ui.common.listdialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The choices of a list dialog: one row per item, titled by [titles] in the same order. The
 * selected item's row is checked; a tap hands the row's item to the listener.
 */
class ListDialogAdapter<T>(
    private val items: List<T>,
    private val titles: List<CharSequence>
) : RecyclerView.Adapter<ListDialogAdapter.ItemViewHolder>() {

    class ItemViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    private var selectedItem: T? = null
    private var listener: ((T) -> Unit)? = null

    fun setOnItemSelectedListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    fun select(item: T?) {
        selectedItem = item
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = titles[position]
        holder.textView.isChecked = item == selectedItem
        holder.textView.setOnClickListener { listener?.invoke(item) }
    }
}
