package app.util

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/** The context of the holder's item view. */
fun getHolderContext(holder: RecyclerView.ViewHolder): Context = holder.itemView.context

@JvmName("holderContextOf")
fun RecyclerView.ViewHolder.getHolderContext(): Context = itemView.context
