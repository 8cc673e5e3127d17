/*
 * Row holder whose inflated root view is itself the title TextView; item holds the bound ObreVo
 * and stays null until set.
 */
package app.obrevo

import android.view.ViewGroup
import android.widget.TextView
import app.swipe.InflatedViewHolder
import com.belmenix.playnow.model.domain.live.ObreVo

class TextItemHolder(
    parent: ViewGroup,
) : InflatedViewHolder(
    parent,
    2131558568
) {
    var item: ObreVo?
    val titleView: TextView

    init {
        item = null
        val view = itemView as TextView
        this.titleView = view
    }
}
