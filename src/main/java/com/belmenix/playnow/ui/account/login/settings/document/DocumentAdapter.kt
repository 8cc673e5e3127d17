package com.belmenix.playnow.ui.account.login.settings.document

import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.ui.common.recycler.HeaderViewHolder

import diff.PacketDigestDiffCallback

import java.util.concurrent.Executor

/**
 * List diffs run on the given executor.
 */
class DocumentAdapter(backgroundExecutor: Executor) :
    ListAdapter<Document, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder<Document>(PacketDigestDiffCallback())
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build()
    ) {
    // region View types

    enum class ItemType {
        /**
         * HEADER must stay first. Its ordinal is both the header's adapter position and its view
         * type.
         */
        HEADER,
        DOCUMENTS,
    }

    // endregion View types

    // region Click listeners with handling delegate

    var onTitleClickListener: ((Document) -> Unit)? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // endregion Click listeners with handling delegate

    // region Data

    var header: CharSequence? = null
        set(value) {
            field = value
            // Only the header row is rebound.
            notifyItemChanged(ItemType.HEADER.ordinal)
        }

    // endregion Data

    // region View setup

    override fun getItemCount() = super.getItemCount() + 1

    override fun getItemViewType(position: Int) =
        (if (position == ItemType.HEADER.ordinal) {
            ItemType.HEADER
        } else {
            ItemType.DOCUMENTS
        }).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        // The view type is an ItemType ordinal. An out-of-range value throws from the array
        // lookup.
        val type = ItemType.values()[viewType]
        return when (type) {
            ItemType.HEADER -> HeaderViewHolder(parent)
            ItemType.DOCUMENTS -> DocumentViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)

        if (itemType == ItemType.HEADER.ordinal) {
            (holder as HeaderViewHolder).header = header
        } else if (itemType == ItemType.DOCUMENTS.ordinal) {
            // Position 0 is the header, so documents are shifted by one: position 1 binds the
            // first document.
            bindDocument(
                holder as DocumentViewHolder,
                getItem(position - 1)
            )
        }
    }

    private fun bindDocument(holder: DocumentViewHolder, document: Document) {
        holder.setDocument(document)
        // The holder keeps the listener it was given at bind time, so the listener's setter
        // rebinds every item.
        holder.onTitleClickListener = onTitleClickListener
    }

    // The differ reports the list's changes at list positions, one before the adapter's (the header
    // comes first), so it would rebind the wrong rows: every row is bound again instead.
    override fun onCurrentListChanged(previousList: List<Document>, currentList: List<Document>) =
        notifyDataSetChanged()

    // endregion View setup
}
