package listeners

import android.view.View
import com.belmenix.playnow.ui.search.SearchViewHolder

/** A click listener whose [kind] says what a click does with [owner] and [payload]. */
class DispatchingClickListener(private val kind: Int, private val owner: Any?, private val payload: Any?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // A search result row: the item goes to the callback bound to its holder at click time.
            10 -> (owner as SearchViewHolder).boundItem?.invoke(payload)
        }
    }
}
