/*
 * Handles an item click for one of two adapters, chosen by kind. Kind 0 passes a ObreVo event to
 * ObreVoAdapter's selection callback and then recenters the bound TextItemHolder. Any other kind
 * expects the event itself to be a CategoryItemHolder, reports its category and recenters the
 * captured holder. The holder and position are fixed when the handler is built at bind time.
 */
package app.obrevo

import androidx.recyclerview.widget.ListAdapter
import app.category.CategoryAdapter
import app.category.CategoryItemHolder
import app.holder.ItemHolder
import app.result.ResultCallback
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.model.domain.live.ObreVo

class ClickHandler(
    private val owner: ListAdapter<*, *>,
    private val holder: ItemHolder,
    private val position: Int,
    private val kind: Int,
) : ResultCallback {

    override fun invoke(e: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 needs a ObreVoAdapter owner, a TextItemHolder and a ObreVo event,
                // or the casts throw.
                val adapter = owner as ObreVoAdapter
                val holder = holder as TextItemHolder
                val filter = e as ObreVo
                // The selection callback runs before centering starts.
                adapter.onFilterSelected?.invoke(filter)
                AppLogger.d("app.ObreVoAdapter", "Click center")
                adapter.centerHolder(holder, position)
            }
            else -> {
                // In this branch the event is a holder, not a data item. A null category skips the
                // callback, but centering still runs.
                val holder = e as CategoryItemHolder
                val adapter = owner as CategoryAdapter
                val targetHolder = this.holder as CategoryItemHolder
                holder.category?.let { adapter.onCategoryClick?.invoke(it) }
                AppLogger.d("app.CategoryAdapter", "Click center")
                adapter.centerItemWhenReady(targetHolder, position)
            }
        }
    }
}
