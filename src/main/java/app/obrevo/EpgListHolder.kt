/*
 * Builds a list row that hosts a nested RecyclerView of ObreVo items, driven by an ObreVoAdapter
 * whose list diffing runs on the supplied background executor. The adapter starts with an empty
 * list. Change animations are turned off on the nested list only when its animator is a
 * SimpleItemAnimator.
 */
package app.obrevo

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.diff.ItemDiffCallback
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.model.domain.live.ObreVo
import java.util.concurrent.Executor

class EpgListHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
) : InflatedViewHolder(
    parent,
    2131558567
) {
    val adapter: ObreVoAdapter
    var items: List<ObreVo>? = null
    /**
     * Starts null. SwitchFunction kind 0 calls it with the chosen ObreVo, and nothing happens
     * while it is unset.
     */
    var filterListener: ((ObreVo) -> Unit)?

    init {
        filterListener = null
        val itemDiffCallback = ItemDiffCallback(
            0
        )
        @Suppress("UNCHECKED_CAST")
        val differConfig = AsyncDifferConfig.Builder(
            itemDiffCallback
        ).setBackgroundThreadExecutor(
            backgroundExecutor
        ).build() as AsyncDifferConfig<ObreVo>
        adapter = ObreVoAdapter(
            differConfig
        )
        adapter.items = emptyList()
        val view = itemView.findViewById<RecyclerView>(
            2131362895
        )
        view.adapter = adapter
        (view.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

    }
}
