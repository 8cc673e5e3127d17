/*
 * Connects the document screen's views to DocumentViewModel. It sets the toolbar and header text,
 * installs the adapter and its click handler, observes the merged document list and the first
 * reported error, and then starts all three loads. The loader shows loading until a document list
 * arrives or an error status is observed. Every call to bind triggers new refreshes of all
 * sources.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import app.tv.ui.LoaderIndicatorController

class DocumentScreenBinder(
    val context: Context?,
    val viewModel:DocumentViewModel,
    val lifecycleOwner:LifecycleOwner
) {

    companion object

    fun bind(
        loaderIndicator: LoaderIndicatorController,
        adapter: DocumentAdapter,
        toolbarTitle: TextView,
        recycler: RecyclerView
    ) {
        loaderIndicator.showLoading()
        toolbarTitle.text = context?.getString(R.string.regulations)
        // Opens the document's url with an ACTION_VIEW intent; with a null context the click does
        // nothing.
        adapter.documentClickListener = { document ->
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(document.url)))
        }
        adapter.notifyDataSetChanged()
        // Set after the listener and then renewed at position 0 only, so the header row picks up
        // the title.
        adapter.headerTitle = context?.getString(R.string.regulations)
        adapter.notifyItemChanged(DocumentAdapter.ItemType.HEADER.ordinal)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = adapter

        // Observers are registered before the refresh calls, so results produced by those
        // refreshes reach them.
        viewModel.let{ documentViewModel ->
            documentViewModel.documentsState.observe(lifecycleOwner) { documents ->
                adapter.submitList(documents)
                loaderIndicator.showContent()
            }
            // A status that is not a Throwable is passed on as null.
            documentViewModel.headerState.observe(lifecycleOwner) { error ->
                loaderIndicator.showError(error as? Throwable)
            }
            documentViewModel.allDocumentsDataSource.refresh()
            documentViewModel.playRegulations.refresh()
            documentViewModel.upcRegulations.refresh()
        }
    }
}
