package app.obrevo

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.result.ResultCallback
import com.belmenix.playnow.model.domain.live.ObreVo

/** The label a filter chip shows. */
internal fun Context.categoryFilterLabel(filter: ObreVo): String? = app.text.categoryFilterLabel(this, filter)

/** A filter row's click: hands the filter the row shows to [onClick]. */
internal class ItemClickListener(
    private val kind: Int,
    private val onClick: ResultCallback,
    private val holder: TextItemHolder,
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClick(holder.item)
    }
}

/** Scrolls [recyclerView] so the item at [position], [itemWidth] wide, sits in the middle of [parent]. */
internal class HeaderBinding(
    private val recyclerView: RecyclerView,
    private val parent: View,
    private val itemWidth: Int,
    private val position: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        (recyclerView.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position, (parent.width - itemWidth) / 2)
    }
}
