/*
 * Shows programmes as rows, diffing each submitted list on the given background executor and
 * binding rows through bindProgramme. Each bind also sets the row's click handler and NDCA icon,
 * so changing ispType or onItemClick affects only rows bound afterwards.
 */
package ndca

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.epg2.ComplexEpgViewHolder
import app.talvovex.NdcaStore
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.IspType
import programs.bindProgramme
import java.util.concurrent.Executor

/**
 * Programmes of several channels in one horizontal list; a programme's NDCA icon shows when its
 * channel is flagged and the ISP type is ALL (as app.epg2.EpgAdapter).
 */
class NdcaLiveAdapter(backgroundExecutor: Executor, private val ndcaContextualInfo: NdcaStore) :
    ListAdapter<ComplexEpg, ComplexEpgViewHolder>(
        AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<ComplexEpg>() {
            /**
             * Rows are matched by programme id, so a programme whose details change is rebound in
             * place rather than removed and inserted.
             */
            override fun areItemsTheSame(oldItem: ComplexEpg, newItem: ComplexEpg) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ComplexEpg, newItem: ComplexEpg) = oldItem == newItem
        }).setBackgroundThreadExecutor(backgroundExecutor).build()
    ) {
    var ispType: IspType? = null
    var onItemClick: ((ComplexEpg) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ComplexEpgViewHolder(parent)

    override fun onBindViewHolder(holder: ComplexEpgViewHolder, position: Int) {
        val epg = getItem(position)
        holder.bindProgramme(epg)
        // A null onItemClick sets a null listener, which clears a click left from the holder's
        // previous programme.
        holder.itemView.setOnClickListener(onItemClick?.let { click -> View.OnClickListener { click(epg) } })
        // The icon is hidden for a programme without a liveId, for an unflagged channel, and while
        // ispType is still null.
        val ndcaAvailable = epg.liveId?.let { ndcaContextualInfo.findFlag(it) } == true && ispType == IspType.ALL
        // GONE is set explicitly because a reused holder may still show the icon from an earlier
        // row.
        holder.itemView.findViewById<View>(R.id.ndcaIconCached).visibility = if (ndcaAvailable) View.VISIBLE else View.GONE
    }
}
