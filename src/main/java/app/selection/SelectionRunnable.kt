package app.selection

import app.tv.ui.RentalBadgeHolder

/** Tells [holder]'s listener of the new selection, once the holder's views have been laid out. */
class SelectionRunnable(private val selected: Boolean, private val holder: RentalBadgeHolder) : Runnable {
    override fun run() {
        holder.onSelectionChanged?.invoke(selected)
    }
}
