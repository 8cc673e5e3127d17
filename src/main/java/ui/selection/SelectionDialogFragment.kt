/*
 * Base dialog that lists items to pick from; subclasses supply the items and their names.
 * onCreateView inflates card_list and builds the binding. onViewCreated creates the ItemsAdapter,
 * attaches it to the list and wires the header and title clicks. The binding exists only between
 * onCreateView and onDestroyView. A header click only dismisses. A title click dismisses and
 * passes the adapter's selected item, if any, to onItemSelected.
 */
package ui.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import app.binding.CardListBinding

abstract class SelectionDialogFragment<T> : DialogFragment() {
    lateinit var itemsAdapter: ItemsAdapter
    var onItemSelected: ((T) -> Unit)? = null

    protected var binding: CardListBinding? = null

    abstract fun getItems(): List<T>
    abstract fun getItemName(item: T): String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.card_list, container, false)
        // Each required child is looked up by id. A missing child throws NullPointerException
        // naming its resource, so no partly filled binding is built.
        val header = ViewBindings.findChildViewById<ImageView>(root, 2131362073)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362073))
        val titleText = ViewBindings.findChildViewById<TextView>(root, 2131362089)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362089))
        val list = ViewBindings.findChildViewById<RecyclerView>(root, 2131362895)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362895))
        val footerText = ViewBindings.findChildViewById<TextView>(root, 2131363114)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131363114))

        binding = CardListBinding(
            root as CardView,
            header,
            titleText,
            list,
            footerText
        )

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the fragment keeps no reference to a destroyed view; reads of binding after
        // this see null.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val items = getItems()

        // Names are mapped in item order, so index i in both lists refers to the same entry, as
        // ItemsAdapter expects. itemsAdapter is lateinit, and ActionClickListener reads it, so it
        // must be set before the clicks are wired.
        itemsAdapter = ItemsAdapter(getItems().map { getItemName(it) }, items)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Each clicked item is forwarded to a DispatchLambda created with type 28 and this
        // fragment.
        itemsAdapter.onItemClickListener = DispatchLambda(28, this).let { f -> { item -> f(item) } }
        itemsAdapter.notifyDataSetChanged()

        binding!!.let {
            (it.list as RecyclerView).let {
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = itemsAdapter
            }

            // Taps outside the dialog no longer close it without a choice.
            dialog?.setCanceledOnTouchOutside(false)
            it.header.setOnClickListener(ActionClickListener(0, this))
            it.titleText.setOnClickListener(ActionClickListener(1, this))
        }
    }

    companion object {
    }
}
