package app.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.SimpleItemAnimator
import app.holder.BaseItemViewHolder
import app.swipe.DiffListAdapter
import com.belmenix.playnow.R

/**
 * The layout is always item_section, and the given adapter is shown in its inner recyclerView.
 */
abstract class SectionViewHolder(parent: ViewGroup, val adapter: DiffListAdapter) :
    BaseItemViewHolder(parent, R.layout.item_section) {
    override val listAdapter: ListAdapter<Any, *>
        get() = adapter
    val titleView: TextView = itemView.findViewById(R.id.title_view)
    internal val imageView: ImageView = itemView.findViewById(R.id.image_view)
    internal val subtitleView: TextView = itemView.findViewById(R.id.subtitle_view)

    /** The section's "more" link, which opens the section's deep link. */
    val container: View = itemView.findViewById(R.id.moreButton)

    /** The section this row shows, and what a tap on it does (nothing until one is set). */
    var section: Any? = null
    var onSectionClicked: (Any?) -> Unit = {}

    companion object {}

    /**
     * Turns off change animations so that updated items rebind in place without cross-fading. The
     * step is skipped when the animator is not a SimpleItemAnimator.
     */
    init {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            it.supportsChangeAnimations = false
        }
        recyclerView.adapter = adapter
    }
}
