/*
 * Shows ObreVo filters as text items, highlights the one equal to selectedFilter and keeps it
 * centered in the attached RecyclerView. After the differ commits a list from submitList,
 * centerOnFilter scrolls to the selected index and marks that item changed. The rebind that
 * follows calls centerHolder, which scrolls at once if the view is laid out, or else after its
 * next layout. Clicks go through ClickHandler, which reports the filter and recenters it. The
 * RecyclerView reference is held only between attach and detach.
 */
package app.obrevo

import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import android.view.ViewGroup
import app.result.ResultCallback
import app.text.categoryFilterLabel
import app.cache.holder.DeviceConfig
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.model.domain.live.ObreVo
import com.google.android.material.color.MaterialColors

class ObreVoAdapter(
    callback: AsyncDifferConfig<ObreVo>
) : ListAdapter<ObreVo, ViewHolder>(callback) {

    /**
     * Holds the last submitted list and is used for index lookups. It is lateinit, so it must be
     * set by submitList before centerOnFilter runs.
     */
    lateinit var items: List<ObreVo>

    private var recyclerView: RecyclerView? = null

    /**
     * Changing this does not rebind or recenter anything by itself. It takes effect on the next
     * bind, submit or attach.
     */
    var selectedFilter: ObreVo? = null

    var onFilterSelected: ResultCallback? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // If no list has been submitted yet, centering is skipped here and left to submitList's
        // commit callback.
        if (::items.isInitialized) selectedFilter?.let { centerOnFilter(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val holder = holder as TextItemHolder

        // A new handler is built on every bind, so a click uses the position from the most recent
        // binding.
        val onClick = ClickHandler(
            owner = this,
            holder = holder,
            position = position,
            kind = 0,
        )

        holder.itemView.setOnClickListener(ItemClickListener(0, onClick, holder))

        val item = getItem(position)
        // Matching uses equals, so a separate instance equal to the selection is also highlighted.
        val isSelected = item == selectedFilter
        holder.item = item

        val ttv = holder.titleView
        val textRes = ttv.context.categoryFilterLabel(item)
        ttv.text = textRes

        val backgroundRes: Int = when {
            isSelected -> {
                if (DeviceConfig.isTv) {
                    R.drawable.rounded_selected_bg_tv
                } else {
                    R.drawable.rounded_selected_bg
                }
            }

            else -> {
                if (DeviceConfig.isTv) {
                    R.drawable.rounded_unselected_bg_tv
                } else {
                    R.drawable.rounded_unselected_bg
                }
            }
        }
        ttv.apply {
            setBackgroundResource(backgroundRes)
            // The third argument is the colour MaterialColors returns when the theme does not
            // define the attribute.
            setTextColor(
                if (isSelected) MaterialColors.getColor(context, 2130968915, -7829368)
                else MaterialColors.getColor(context, 2130968916, -7829368)
            )
        }

        if (isSelected) {
            AppLogger.d("app.ObreVoAdapter", "Bind center")
            // Each bind of the selected item recenters it, including the rebind caused by
            // centerOnFilter's notifyItemChanged.
            centerHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = TextItemHolder(parent)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun submitList(list: List<ObreVo>?) {
        items = list.orEmpty()
        // A null list is treated as empty. Centering waits for the commit callback, so positions
        // taken from items match the list being shown.
        super.submitList(list.orEmpty()) {
            selectedFilter?.let { centerOnFilter(it) }
        }
    }

    // Centers right away when the item is laid out, otherwise once its layout changes.
    fun centerHolder(holder: TextItemHolder, position: Int) {
        AppLogger.w("app.ObreVoAdapter", "Center on $position holder: $holder")
        with(holder.itemView) {
            // A view that is laid out and has no pending layout already has a current width, so it
            // can be centered at once.
            if (isLaidOut && !isLayoutRequested) {
                scrollToCenter(this@ObreVoAdapter, position, width)
            } else {
                addOnLayoutChangeListener(
                    CenterOnLayoutListener(this@ObreVoAdapter, position, 0)
                )
            }
        }
    }

    fun centerOnFilter(filter: ObreVo) {
        AppLogger.w("app.ObreVoAdapter", "Center on $filter")
        // If the filter is not in items, indexOf gives -1 and nothing happens.
        items.indexOf(filter)
            .takeIf { it >= 0 }
            ?.let { position ->
                recyclerView?.scrollToPosition(position)
                // This forces a rebind, which reaches centerHolder through onBindViewHolder.
                notifyItemChanged(position)
            }
    }

    /** Centers the item at [position] once its view is laid out, then removes itself. */
    private class CenterOnLayoutListener(
        private val owner: ObreVoAdapter,
        private val position: Int,
        private val kind: Int,
    ) : android.view.View.OnLayoutChangeListener {
        override fun onLayoutChange(v: android.view.View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The listener removes itself before scrolling, so each listener centers only once.
            v.removeOnLayoutChangeListener(this)
            scrollToCenter(owner, position, v.width)
        }
    }

    companion object {

        private fun scrollToCenter(
            owner: ObreVoAdapter,
            position: Int,
            width: Int
        ) {
            AppLogger.w(
                "app.ObreVoAdapter",
                "Center on ${position} width: $width"
            )
            // With no RecyclerView attached, nothing happens. Otherwise the scroll is deferred to
            // a one-shot pre-draw callback built from the RecyclerView, the item width and the
            // position.
            owner.recyclerView?.also { recyclerView ->
                OneShotPreDrawListener.add(
                    recyclerView,
                    HeaderBinding(
                        recyclerView,
                        recyclerView,
                        width,
                        position,
                        0,
                    )
                )
            }
        }
    }
}
