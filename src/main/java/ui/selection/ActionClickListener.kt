package ui.selection

import android.view.View

class ActionClickListener<T>(
    private val clickType: Int,
    private val host: SelectionDialogFragment<T>
) : View.OnClickListener {
    // Type 0 only closes the dialog; any other type also reports the selected item.
    override fun onClick(v: View) {
        when (clickType) {
            0 -> host.dismiss()
            else -> {
                host.dismiss()
                // Nothing is reported while selectedItem is null. The cast to T is unchecked.
                @Suppress("UNCHECKED_CAST")
                host.itemsAdapter.selectedItem?.let { host.onItemSelected?.invoke(it as T) }
            }
        }
    }
}
