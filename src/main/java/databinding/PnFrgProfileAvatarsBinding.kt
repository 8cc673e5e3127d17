/*
 * Inflates pn_frg_profile_avatars and exposes its avatar grid, footer, title and subtitle as typed
 * views; the companion's inflate is the only builder here, and getRoot gives back what it
 * inflated.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of pn_frg_profile_avatars: the avatar grid, its title and subtitle and the footer. */
class PnFrgProfileAvatarsBinding(
    private val rootView: View,
    val recycler: RecyclerView,
    val footer: TextView,
    val subtitleText: TextView,
    val titleText: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PnFrgProfileAvatarsBinding {
            val root = inflater.inflate(R.layout.pn_frg_profile_avatars, parent, attachToParent)
            // Arguments follow the constructor's order, so each findViewById takes its view type
            // from the matching parameter; two ids of the same type swapped would still compile.
            return PnFrgProfileAvatarsBinding(
                root,
                root.findViewById(R.id.recycler),
                root.findViewById(R.id.footer),
                root.findViewById(R.id.subtitle_text),
                root.findViewById(R.id.title_text),
            )
        }
    }
}
