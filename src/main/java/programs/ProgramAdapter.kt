package programs

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.epg2.ComplexEpgViewHolder
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import java.util.concurrent.Executor

/**
 * The programmes of one channel's row. Only an active row (one with real EPG entries) reacts to
 * clicks, and only on real entries (id > 0), not on the gaps between them.
 */
class ProgramAdapter(backgroundExecutor: Executor) : ListAdapter<ProgramItem, ComplexEpgViewHolder>(
    AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<ProgramItem>() {
        override fun areItemsTheSame(oldItem: ProgramItem, newItem: ProgramItem) = oldItem.epg.id == newItem.epg.id
        override fun areContentsTheSame(oldItem: ProgramItem, newItem: ProgramItem) = oldItem == newItem
    }).setBackgroundThreadExecutor(backgroundExecutor).build()
) {
    var isActive = false
    var onItemClick: ((ComplexEpg) -> Unit)? = null
    var onItemLongClick: ((ComplexEpg) -> Unit)? = null
    /** The programme's action button (the top overlay). */
    var onItemAction: ((ComplexEpg) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ComplexEpgViewHolder(parent)

    override fun onBindViewHolder(holder: ComplexEpgViewHolder, position: Int) {
        val epg = getItem(position).epg
        holder.bindProgramme(epg)
        val clickable = isActive && (epg.id ?: 0L) > 0
        holder.itemView.setOnClickListener(onItemClick?.takeIf { clickable }?.let { click -> View.OnClickListener { click(epg) } })
        holder.itemView.setOnLongClickListener(onItemLongClick?.takeIf { clickable }?.let { click -> View.OnLongClickListener { click(epg); true } })
        holder.topOverlay.setOnClickListener(onItemAction?.takeIf { clickable }?.let { click -> View.OnClickListener { click(epg) } })
    }
}
