/*
 * Lets Java code get a view holder's context through a static call.
 */
package viewholder

import androidx.recyclerview.widget.RecyclerView
import extensions.ViewHolderExtensions

object HolderExtensions {
    @JvmStatic
    fun getContext(holder: RecyclerView.ViewHolder) = ViewHolderExtensions.getHolderContext(holder)
}
