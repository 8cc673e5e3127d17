package androidx.media3.session

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.transport.encoding.ToolbarHolder
import com.belmenix.playnow.R

/**
 * Project code merged under a library name. Kind 24 (the only one the app builds) is the
 * product-details toolbar's menu listener: the favourite and options items run [ToolbarHolder]'s
 * callbacks; other items are left to the toolbar.
 */
class Y(private val kind: Int, private val target: Any?) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val holder = target as ToolbarHolder
        val action = when (item.itemId) {
            R.id.menu_favourite -> holder.onFavouriteClick
            R.id.menu_options -> holder.onOptionsClick
            else -> null
        } ?: return false
        action()
        return true
    }
}
