package app.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder of one item view, built by the subclasses' own constructors. */
abstract class BaseViewHolder(view: View) : com.belmenix.playnow.ui.common.recycler.StatefulViewHolder(view)
