/*
 * Shows a list of documents below one header row in a RecyclerView. Position 0 is the header,
 * bound from headerTitle. Each later position maps to the list item one place before it, and
 * getItemCount adds one for the header. A document row shows its title. If documentClickListener
 * was set when the row was bound, a click passes the row's current document to it. Submitted lists
 * are diffed on the given executor, but any change to the current list rebinds every row.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.api.v2.common.dto.Document
import app.diff.ItemDiffCallback
import app.holder.TextViewHolder
import java.util.concurrent.Executor

/**
 * Diffing of submitted lists runs on backgroundExecutor instead of the differ's default background
 * pool.
 */
class DocumentAdapter(backgroundExecutor: Executor) : ListAdapter<Document, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder<Document>(ItemDiffCallback(0) as androidx.recyclerview.widget.DiffUtil.ItemCallback<Document>)
        .setBackgroundThreadExecutor(backgroundExecutor)
        .build()
) {

    /**
     * Read only when a row is bound, so a listener set later reaches only rows bound after that;
     * null leaves rows without a click handler.
     */
    var documentClickListener: ((Document) -> Unit)? = null

    /**
     * Changing this does not redraw the header by itself; position 0 must be notified afterwards.
     */
    var headerTitle: CharSequence? = null

    enum class ItemType {
        HEADER,
        DOCUMENTS
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal produced by getItemViewType, so it indexes straight back into
        // the enum.
        return when (ItemType.values()[viewType]) {
            ItemType.HEADER -> TextViewHolder(parent)
            ItemType.DOCUMENTS -> DocumentViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.getItemViewType(position)) {
            ItemType.HEADER.ordinal -> (holder as TextViewHolder).bindText(headerTitle)
            ItemType.DOCUMENTS.ordinal -> (holder as DocumentViewHolder).let { documentViewHolder ->
                val document: Document = getItem(position - 1)
                // Kept on the holder so the click listener reads the document bound most recently,
                // even after the holder is recycled.
                documentViewHolder.document = document
                documentViewHolder.titleView.text = document.title
                // Passing null clears any listener left from an earlier bind of a recycled holder.
                documentViewHolder.rowView.setOnClickListener(
                    documentClickListener?.let { clickListener ->
                        View.OnClickListener { documentViewHolder.document?.let(clickListener) }
                    }
                )
            }
        }
    }

    // The header occupies the first position, documents follow it.
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ItemType.HEADER
            else -> ItemType.DOCUMENTS
        }.ordinal
    }

    /**
     * One extra for the header, so an empty or not-yet-loaded list still shows one row.
     */
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * The differ reports the list's changes at list positions, one before the adapter's (the
     * header comes first), so it would rebind the wrong rows: every row is bound again instead.
     */
    override fun onCurrentListChanged(previousList: List<Document>, currentList: List<Document>) = notifyDataSetChanged()
}
