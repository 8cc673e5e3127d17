package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of the player's EPG list (layout fragment_player_vod_epg). */
class FragmentPlayerEpgBinding(
    private val rootView: RelativeLayout,
    val closeButton: TextView,
    val dateContainer: LinearLayout,
    val dateLabel: TextView,
    val dateValue: TextView,
    val loader: LoaderBinding,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The names PlayerEpgCallback uses: the loader, the day label and date, and the date row it opens the picker from. */
    val frame get() = loader
    val dateTitle get() = dateLabel
    val dateText get() = dateValue
    val dateLayout get() = dateContainer
}
