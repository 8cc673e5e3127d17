package app.obrevo

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.diff.ItemDiffCallback
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.model.domain.live.ObreVo
import java.util.concurrent.Executor

/**
 * A view holder showing a horizontal list of live filters.
 */
class EpgListHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
) : InflatedViewHolder(
    parent,
    2131558567
) {
    val adapter: ObreVoAdapter
    var items: List<ObreVo>? = null
    var filterListener: ((ObreVo) -> Unit)?

    init {
        filterListener = null
        val itemDiffCallback = ItemDiffCallback(
            0
        )
        val async = AsyncDifferConfig.Builder(
            itemDiffCallback
        )
        // Item diffs are computed on the supplied executor instead of the main thread.
        val async2 = async.setBackgroundThreadExecutor(
            backgroundExecutor
        )
        @Suppress("UNCHECKED_CAST")
        val async3 = async2.build() as AsyncDifferConfig<ObreVo>
        val fi = ObreVoAdapter(
            async3
        )
        // The adapter starts with an empty list so it is never read as null before the first
        // update.
        fi.items = emptyList()

        adapter = fi
        val view = itemView.findViewById<RecyclerView>(
            2131362895
        )
        // Change animations are turned off just below, so items updated in place are rebound
        // without the crossfade.
        view.adapter = adapter
        (view.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

    }
}
