/*
 * Base adapter for the player's option lists. Rows come from an AsyncListDiffer, so subclasses
 * feed data only through submitList, and the row equal to selectedOption is highlighted.
 * Subclasses choose the row holder, and each bind attaches a listener that sends the option to
 * onItemSelected. select and selectionObserver take untyped values and adapt them to ListItem, and
 * trackMapper is another name for onItemSelected.
 */
package com.belmenix.playnow.ui.player.overlay.settings

import android.graphics.Color
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.belmenix.playnow.R

import androidx.recyclerview.widget.AdapterListUpdateCallback
import app.diff.ItemDiffCallback
import app.list2.ListItem
import com.google.android.material.color.MaterialColors

abstract class OptionsAdapter : RecyclerView.Adapter<SettingsViewHolder>() {

    /**
     * AdapterListUpdateCallback posts diff results to this adapter, so item count and binding must
     * read differ.currentList rather than a copy.
     */
    val differ = AsyncListDiffer<ListItem>(
        AdapterListUpdateCallback(this),
        AsyncDifferConfig.Builder<ListItem>(ItemDiffCallback(0) as DiffUtil.ItemCallback<ListItem>).build()
    )

    var selectedOption: ListItem? = null
    var onItemSelected: ((ListItem) -> Unit)? = null

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        val option = differ.currentList[position]
        holder.run {
            setItem(option)
            setClickListener(OptionClickListener(this@OptionsAdapter))

            // Equality, not identity, decides the highlight, so an equal item from a newly
            // submitted list stays selected.
            val isSelected = option == selectedOption
            val optionView = itemView
            val titleView = titleView
            // Both branches set text colour, end drawable and background, because a recycled
            // holder keeps whatever the previous bind left.
            when {
                isSelected -> {
                    titleView.setTextColor(MaterialColors.getColor(titleView.context, 2130969555, Color.GRAY))
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_option_dot, 0)
                    optionView.background = ContextCompat.getDrawable(
                        titleView.context,
                        R.drawable.background_option_selected
                    )
                }
                else -> {
                    titleView.setTextColor(MaterialColors.getColor(titleView.context, 2130969554, Color.GRAY))
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    optionView.background = ContextCompat.getDrawable(
                        titleView.context,
                        R.drawable.background_option
                    )
                }
            }
        }
    }

    /**
     * viewType is ignored; each subclass creates one kind of holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder =
        createViewHolder(parent)

    abstract fun createViewHolder(parent: ViewGroup): SettingsViewHolder

    open fun submitList(list: List<ListItem>?) {
        // A null list clears the rows.
        differ.submitList(list.orEmpty())
    }

    /** Offers the renderer's tracks (a set) as the rows. */
    fun selectionObserver(tracks: Any?) =
        SelectionObserver(this)((tracks as Set<*>?).orEmpty().filterIsInstance<ListItem>().toSet())

    /** Marks the renderer's selected track. */
    fun select(selected: Any?) {
        // A value that is not a ListItem clears the selection instead of throwing.
        selectedOption = selected as? ListItem
        // Every row is rebound because the position of the previously highlighted row is not
        // tracked.
        notifyDataSetChanged()
    }

    /** What a picked row does: the track goes to the renderer. */
    var trackMapper: ((ListItem) -> Unit)?
        get() = onItemSelected
        set(value) { onItemSelected = value }

    fun refresh() = notifyDataSetChanged()
}
