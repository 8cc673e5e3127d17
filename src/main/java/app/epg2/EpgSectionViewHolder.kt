/*
 * Base holder for a programme guide section: a title, subtitle and icon above a nested list filled
 * by an EpgAdapter. The constructor arguments go straight into that adapter. The loading indicator
 * switches between a loading frame, the list and an empty view. bindItems saves the list, styles
 * the subtitle for TV or other devices, picks loading or content, and then passes the list to the
 * base class. The base class's callback scrolls the nested list to the first programme that has
 * not ended.
 */
package app.epg2

import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ListAdapter
import app.cache.holder.DeviceConfig
import app.holder.BaseItemViewHolder
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import callback.ItemCallback
import com.belmenix.playnow.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.content.ContextCompat as ColorCompat
import app.talvovex.NdcaStore as NdcaContextualInfo
import java.util.concurrent.Executor
import app.catalog.items.DallaVanItem
import app.talvovex.AvailabilityChecker as ContextualInfo
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import org.threeten.bp.ZonedDateTime

abstract class EpgSectionViewHolder(
    parent: ViewGroup,
    backgroundExecutor: Executor,
    exUpcContextualInfo: LiveData<*>,
    ndcaContextualInfo: NdcaContextualInfo
) : BaseItemViewHolder(parent, R.layout.item_epg_section) {

    companion object

    /**
     * The adapter is built during construction, and exUpcContextualInfo is cast to LiveData of
     * ContextualInfo before it is handed over.
     */
    val epgAdapter =
        EpgAdapter(backgroundExecutor, exUpcContextualInfo as LiveData<ContextualInfo>, ndcaContextualInfo)

    override val listAdapter: ListAdapter<Any, *>
        get() = epgAdapter as ListAdapter<Any, *>

    /**
     * These are kept from the last bindItems call so that scrollToCurrent can search them; a null
     * value is treated as an empty list.
     */
    var items: List<*>? = null

    val titleView: TextView = itemView.findViewById(R.id.title)
    val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
    val iconView: ImageView = itemView.findViewById(R.id.icon_view)

    val adapterAction: ItemCallback = { scrollToCurrent() }

    /** Scrolls the nested list to the first programme that has not ended. */
    private fun scrollToCurrent() {
        val now = ZonedDateTime.now()
        // Each item is unwrapped from DallaVanItem to its epgItem, or taken as an IEpgItem
        // directly; any other type, or a null till, never matches. For example, with ends at
        // 10:00, 11:00 and 12:00 and now at 10:30, the index is 1.
        val index = items.orEmpty().indexOfFirst { ((it as? DallaVanItem)?.epgItem ?: it as? IEpgItem)?.till?.isAfter(now) == true }
        // An index of -1 means no scroll, and an offset of 0 puts the match at the list's start.
        if (index >= 0) (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
    }

    override val callback: ItemCallback
        get() = adapterAction

    val indicator: LoaderIndicatorController

    init {
        recyclerView.adapter = epgAdapter
        // A null animator means changes from the adapter are applied without animation.
        recyclerView.itemAnimator = null

        indicator = itemView.findViewById<FrameLayout>(R.id.epg_section_loading_view)
            .apply {
                setBackgroundColor(ColorCompat.getColor(context, 2131100606))
            }
            .let {
                LoaderIndicatorController(
                    frame = it,
                    viewController = StateViewController(
                        recyclerView,
                        itemView.findViewById(R.id.empty_view)
                    ),
                    null
                )
            }
    }
    
    override fun bindItems(items: List<*>, stateMap: SparseArray<*>?) {
        this.items = items
        val subtitleBackground = if (DeviceConfig.isTv) {
            R.drawable.background_oval_21dp_semi_transparent_tv
        } else {
            R.drawable.background_oval_21dp_semi_transparent
        }
        subtitleView.setBackgroundResource(subtitleBackground)

        // An empty list shows the loading state, not the empty view.
        if (items.isEmpty()) indicator.showLoading() else indicator.showContent()
        // The items and indicator state are set before the base class binds the list.
        super.bindItems(items, stateMap)
    }
}
