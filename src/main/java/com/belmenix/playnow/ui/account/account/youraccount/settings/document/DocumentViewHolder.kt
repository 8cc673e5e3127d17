/*
 * Holds one document row's views, found once in document_item, along with the document last bound
 * to it, which the adapter's click listener reads when the row is clicked.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Document
import app.swipe.InflatedViewHolder

class DocumentViewHolder(parent: ViewGroup) : InflatedViewHolder(parent, R.layout.document_item) {

    val titleView: TextView = itemView.findViewById(R.id.documentTitle)

    val rowView: View = itemView.findViewById(R.id.documentItem)

    var document: Document? = null
}
