package com.belmenix.playnow.ui.account.account

import com.google.android.gms.internal.measurement.H1_2

/**
 * Brings the toolbar attached to this helper in line with its list's edit mode: its actions show
 * only while the list has rows besides the header ([itemCount] counts the header), and a checkable
 * action is checked while the list is in the expanded (edit) mode.
 */
fun H1_2.updateEditMode(itemCount: Int, expanded: Boolean) {
    val menu = runCatching { s().menu }.getOrNull() ?: return
    for (index in 0 until menu.size()) {
        val item = menu.getItem(index)
        item.isVisible = itemCount > 1
        if (item.isCheckable) item.isChecked = expanded
    }
}
