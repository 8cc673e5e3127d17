/*
 * Error row built from list_item_error_view. It fills in whichever of title and description is
 * given, and wires the refresh button. A null refreshBtnAction clears that button's click
 * listener.
 */
package app.holder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import actions.IndexedActionListener
import app.swipe.ContainerViewHolder
import com.belmenix.playnow.R
import views.findHolderView

class ErrorStateViewHolder(
    parent: ViewGroup,
    title: String? = null,
    description: String? = null,
    refreshBtnAction: (() -> Unit)?
) :
    ContainerViewHolder(parent, R.layout.list_item_error_view) {

    init {
        if (title != null) {
            (findHolderView(R.id.errorTitle) as TextView).text = title
            (findHolderView(R.id.errorTitle) as TextView).visibility = View.VISIBLE
            (findHolderView(R.id.errorDescription) as TextView).visibility = View.GONE
        }
        // This runs after the title block. So when both are given, the description is shown and
        // the title hidden. With neither, the layout's own visibility is kept.
        if (description != null) {
            (findHolderView(R.id.errorDescription) as TextView).text = description
            (findHolderView(R.id.errorDescription) as TextView).visibility = View.VISIBLE
            (findHolderView(R.id.errorTitle) as TextView).visibility = View.GONE
        }
        (findHolderView(R.id.refreshButton) as Button).setOnClickListener(refreshBtnAction?.let { IndexedActionListener(it, 12) })
    }

    companion object
}
