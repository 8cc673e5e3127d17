/*
 * Toolbar menu listener that runs the given throttled action for any menu item and always reports
 * the click as handled.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.belmenix.playnow.ui.tabs.ThrottledTabAction

internal class CatalogMenuClickListener(private val callback: ThrottledTabAction) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        callback()
        return true
    }
}
