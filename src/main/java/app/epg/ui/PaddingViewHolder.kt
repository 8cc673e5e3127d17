package app.epg.ui

import android.view.View

/** An empty row of the EPG column; its height stands for a span with no programme. */
internal class PaddingViewHolder(itemView: View) : ItemViewHolder(itemView)
