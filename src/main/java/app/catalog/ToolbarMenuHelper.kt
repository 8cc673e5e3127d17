package app.catalog

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

/**
 * The catalog toolbar and its single action item (search or category pick), found on first use; a
 * toolbar whose layout brings no such item gets it.
 */
class ToolbarMenuHelper(val toolbar: Toolbar, val context: Context?) {

    val menuItem: MenuItem by lazy { toolbar.menu.findItem(2131363000) ?: toolbar.menu.add(Menu.NONE, 2131363000, Menu.NONE, "") }
}
