/*
 * Reads a holder's item-view context, either as a property or through a function.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/** The context of the holder's item view. */
val RecyclerView.ViewHolder.holderContext: Context
    get() = itemView.context

/**
 * Both functions are renamed because otherwise they would compile to the same static
 * getHolderContext(ViewHolder) as the property getter.
 */
@JvmName("holderContextOf")
fun RecyclerView.ViewHolder.getHolderContext(): Context = itemView.context

@JvmName("holderContextFor")
fun getHolderContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context
