package rows

import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.talvovex.NdcaStore
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.common.recycler.StatefulViewHolder
import programs.ProgramAdapter
import programs.ProgramItem
import org.threeten.bp.Instant
import java.util.concurrent.Executor

/**
 * One channel of the TV screen: its logo and title beside its programmes. The contextual infos
 * are the ones the TV screen's adapter holds; it reads the NDCA flag itself.
 */
class LiveEpgRowViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
    exUpcContextualInfo: LiveData<*>,
    ndcaContextualInfo: NdcaStore
) : StatefulViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tv_live_epg_row, parent, false)) {
    val programAdapter = ProgramAdapter(backgroundExecutor)
    lateinit var live: SpecLiveDigest
    val titleView: TextView = itemView.findViewById(R.id.title)
    val channelView: View = itemView.findViewById(R.id.channel_view)
    val logoView: ImageView = itemView.findViewById(R.id.liveLogo)
    private val recycler: RecyclerView = itemView.findViewById<RecyclerView>(R.id.list).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = programAdapter
    }

    /**
     * Shows [programs], then puts back the saved [state] of the list, if any; without one, a row given another
     * channel's programmes starts at the first that has not ended (the programme on air), as
     * EpgProductSectionViewHolder.listCommitCallback brings a TV section to it.
     */
    @Suppress("UNCHECKED_CAST")
    fun submit(programs: List<ProgramItem>, state: SparseArray<*>?) {
        val newChannel = programAdapter.currentList.firstOrNull()?.live?.id != programs.firstOrNull()?.live?.id
        programAdapter.submitList(programs) {
            if (state != null) recycler.restoreHierarchyState(state as SparseArray<Parcelable>)
            else if (newChannel) (recycler.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(programs.indexOfFirst { it.epg.till.toInstant() > Instant.now() }.coerceAtLeast(0), 0)
        }
    }
}
