/*
 * On each click, reads epg from its holder and passes it to the callback; EpgAdapter builds one
 * per clickable view, with action 1 for the row, 2 for the top overlay and 0 for the bottom
 * overlay.
 */
package app.epg2

import android.view.View
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg

class EpgClickListener(
    private val listener: (ComplexEpg) -> Unit,
    private val holder: ComplexEpgViewHolder,
    private val action: Int
) : View.OnClickListener {

    // Every action hands the bound EPG entry to its listener.
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val complexEpg = holder.epg
                listener(complexEpg)
            }
            1 -> {
                val complexEpg = holder.epg
                listener(complexEpg)
            }
            else -> {
                val complexEpg = holder.epg
                listener(complexEpg)
            }
        }
    }
}
