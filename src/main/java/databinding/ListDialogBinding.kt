/*
 * Inflates list_dialog and hands its title, choice list and close button to callers as typed
 * fields, following the ViewBinding contract; callers use inflate, then read the fields or
 * getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of list_dialog: a title, the list of choices and the close button. */
class ListDialogBinding(
    private val rootView: View,
    val titleText: TextView,
    val itemsRecyclerView: RecyclerView,
    val closeButton: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListDialogBinding {
            // With attachToParent true, inflate returns parent itself, so the lookups below
            // search, and getRoot returns, the parent.
            val root = inflater.inflate(R.layout.list_dialog, parent, attachToParent)
            return ListDialogBinding(
                root,
                root.findViewById(R.id.title_text),
                root.findViewById(R.id.items_recycler_view),
                root.findViewById(R.id.close_button)
            )
        }
    }
}
