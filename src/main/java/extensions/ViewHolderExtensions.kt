package extensions

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

object ViewHolderExtensions {
    /** The context of the holder's item view. */
    @JvmStatic
    fun getHolderContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context
}
