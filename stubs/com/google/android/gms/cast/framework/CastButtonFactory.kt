// Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (cast-framework, not
// served): wires a menu item's MediaRouteActionProvider (or a MediaRouteButton) for casting.
package com.google.android.gms.cast.framework

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.MenuItemCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton

object CastButtonFactory {
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, menu: Menu, menuResourceId: Int): MenuItem {
        val item = menu.findItem(menuResourceId)
            ?: throw IllegalArgumentException("menu doesn't contain a menu item whose ID is $menuResourceId.")
        if (MenuItemCompat.getActionProvider(item) !is MediaRouteActionProvider) {
            MenuItemCompat.setActionProvider(item, MediaRouteActionProvider(context))
        }
        return item
    }

    /**
     * Only makes the button visible in this stub; the library also gives the button the cast
     * context's route selector.
     */
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
        button.visibility = android.view.View.VISIBLE
    }
}
