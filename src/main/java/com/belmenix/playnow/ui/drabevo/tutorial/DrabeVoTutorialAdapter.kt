package com.belmenix.playnow.ui.drabevo.tutorial

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import app.diff.ItemDiffCallback
import com.belmenix.playnow.model.candy.TutorialItemData

/** The candy shop tutorial's pages: one page per tutorial item; a tap on a page goes to [listener]. */
class DrabeVoTutorialAdapter(diffCallback: ItemDiffCallback, val kind: Int) :
    ListAdapter<Any, DrabeVoTutorialViewHolder>(diffCallback) {
    /** The tutorial value last observed. */
    var state: Any? = null
    var items: () -> List<TutorialItemData> = { emptyList() }
    var listener: ((TutorialItemData) -> Unit)? = null
    /** Positions of the pages shown as selected. */
    var selectedIds: () -> List<Long>? = { null }

    fun refresh() = submitList(items())

    fun setItems(list: List<Any?>?) {
        val pages = list.orEmpty().filterIsInstance<TutorialItemData>()
        items = { pages }
        refresh()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DrabeVoTutorialViewHolder(parent)

    override fun onBindViewHolder(holder: DrabeVoTutorialViewHolder, position: Int) {
        val item = getItem(position) as TutorialItemData
        holder.titleView.text = item.title
        holder.descriptionView.text = item.content1
        holder.dividerView.isVisible = position < itemCount - 1
        holder.itemView.isSelected = selectedIds()?.contains(position.toLong()) == true
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }
}
