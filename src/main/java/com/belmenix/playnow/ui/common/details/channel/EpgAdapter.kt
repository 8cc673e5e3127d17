/*
 * Lists a day's programmes in a RecyclerView, diffing each new list on the given executor, and
 * marks the rows that are on air when they are bound. onItemClicked receives the programme of the
 * clicked row.
 */
package com.belmenix.playnow.ui.common.details.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import java.util.concurrent.Executor

/** The channel's schedule for the chosen day: start time and title, the programme on air marked. */
class EpgAdapter(backgroundExecutor: Executor) : ListAdapter<EpgItem, EpgAdapter.ViewHolder>(
    AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<EpgItem>() {
        /**
         * Rows match by programme id and are redrawn when any field differs, so an edited
         * programme keeps its row.
         */
        override fun areItemsTheSame(oldItem: EpgItem, newItem: EpgItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: EpgItem, newItem: EpgItem) = oldItem == newItem
    }).setBackgroundThreadExecutor(backgroundExecutor).build()
) {
    // It is read at click time, so setting it after binding still takes effect; while it is null,
    // clicks do nothing.
    var onItemClicked: ((EpgItem) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.channel_epg_time)
        val title: TextView = view.findViewById(R.id.channel_epg_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel_epg, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val now = Instant.now()
        holder.time.text = item.since.format(TIME)
        holder.title.text = item.title
        // The mark is taken at binding time, so a row is re-marked only when it is rebound, not
        // when its programme starts or ends.
        holder.itemView.isActivated = item.hasStarted(now) && !item.hasEnded(now)
        holder.itemView.setOnClickListener { onItemClicked?.invoke(item) }
    }

    /** The position of the programme on air now, or -1 when the day holds none. */
    fun findCurrentEpgPosition(): Int {
        val now = Instant.now()
        // Uses the same test as binding, applied to the last submitted list; if entries overlap,
        // the first one in list order wins.
        return currentList.indexOfFirst { it.hasStarted(now) && !it.hasEnded(now) }
    }

    private companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
