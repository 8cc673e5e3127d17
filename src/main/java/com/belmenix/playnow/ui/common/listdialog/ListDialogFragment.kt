/*
 * Shows a subclass's items in a dialog and reports the one the user picks. Subclasses supply items
 * and formatItemTitle, and onViewCreated builds the adapter from both, pairing each item with its
 * title by position. Picking an item dismisses the dialog and then calls onItemSelectedListener.
 * The binding exists only between onCreateView and onDestroyView, so title, setTitle and
 * selectItem need a live view.
 */
package com.belmenix.playnow.ui.common.listdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ListDialogBinding

abstract class ListDialogFragment<T> : DialogFragment() {

    companion object {
        private const val TAG = "n7.ListDialogFragment"
    }

    private lateinit var itemsAdapter: ListDialogAdapter<T>

    var onItemSelectedListener: ((T) -> Unit)? = null

    abstract val items: List<T>
    abstract fun formatItemTitle(item: T): CharSequence

    /**
     * Reads and writes the bound text view directly, so using it before onCreateView or after
     * onDestroyView throws through the !! in binding.
     */
    var title: CharSequence
        get() = binding.titleText.text
        set(value) {
            binding.titleText.text = value
        }

    private var _binding: ListDialogBinding? = null
    private val binding: ListDialogBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        itemsAdapter = ListDialogAdapter(items, items.map { formatItemTitle(it) })

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Dismisses before notifying, allowing state loss so a pick still closes the dialog after
        // the host has saved its state.
        itemsAdapter.setOnItemSelectedListener { selectedItem ->
            dismissAllowingStateLoss()
            onItemSelectedListener?.invoke(selectedItem)
        }
        binding.itemsRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = itemsAdapter
        }

        // Outside taps are ignored; the close button or picking an item closes the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        binding.closeButton.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Needs onViewCreated to have run first, since itemsAdapter is lateinit.
     */
    fun selectItem(item: T?) {
        itemsAdapter.select(item)
    }

    fun setTitle(@StringRes titleRes: Int) {
        title = getString(titleRes)
    }
}
