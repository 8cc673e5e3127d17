package com.belmenix.playnow.ui.tv.tv.favouritelive.create

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.EditListLiveViewHolder

/**
 * The channels to pick favourites from. A row's status icon is selected while its channel is in
 * [selection]; a tap on the row hands the channel to [listener].
 */
class FavouriteLiveCreateListAdapter(callback: DiffUtil.ItemCallback<Any>) :
    ListAdapter<Any, EditListLiveViewHolder>(callback) {

    var items: List<SpecLiveDigest> = emptyList()
        set(value) {
            field = value
            submitList(value)
        }

    var selection: Set<SpecLiveDigest>? = null

    var listener: ((SpecLiveDigest) -> Unit)? = null

    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = EditListLiveViewHolder(parent)

    override fun onBindViewHolder(holder: EditListLiveViewHolder, position: Int) {
        val live = getItem(position) as SpecLiveDigest
        holder.bind(live)
        holder.statusImage.isSelected = selection?.contains(live) == true
        holder.itemView.setOnClickListener { listener?.invoke(live) }
    }
}
