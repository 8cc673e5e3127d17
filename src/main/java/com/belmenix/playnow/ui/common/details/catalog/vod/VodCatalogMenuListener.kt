/*
 * Routes every toolbar menu click, whatever the item, to a throttled tab action and always reports
 * the click as handled.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.belmenix.playnow.ui.tabs.ThrottledTabAction

class VodCatalogMenuListener(
    val callback: ThrottledTabAction
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(it: MenuItem): Boolean = true.also { callback.invokeThrottled() }
}
