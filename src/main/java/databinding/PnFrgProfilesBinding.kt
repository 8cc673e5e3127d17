/*
 * Inflates pn_frg_profiles and groups its views for the profiles screen. The progress frame and
 * the error layout each come as a small holder that pairs a container with its inner view. Beside
 * them sit the list, the two action buttons, the description and the edit and confirm buttons, all
 * read through the fields once inflate returns.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of pn_frg_profiles: the profile list with its progress and error views and the edit buttons. */
class PnFrgProfilesBinding(
    private val rootView: View,
    val progressFrame: ProgressFrame,
    val recycler: RecyclerView,
    val errorLayout: ErrorLayout,
    val activateButton: Button,
    val secondaryButton: Button,
    val description: TextView,
    val profileListEditButton: View,
    val profileListEditConfirmButton: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /**
     * Keeps the progress container with its spinner, so both can be shown or hidden together.
     */
    class ProgressFrame(val root: LinearLayout, val progressCircle: ProgressBar)

    class ErrorLayout(val root: LinearLayout, val errorText: TextView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PnFrgProfilesBinding {
            val root = inflater.inflate(R.layout.pn_frg_profiles, parent, attachToParent)
            // Both nested holders are filled by lookups from the same root, so their inner ids
            // have to be unique across the whole layout.
            return PnFrgProfilesBinding(
                root,
                ProgressFrame(root.findViewById(R.id.progress_frame), root.findViewById(R.id.progress_circle)),
                root.findViewById(R.id.recycler),
                ErrorLayout(root.findViewById(R.id.error_layout), root.findViewById(R.id.error_text)),
                root.findViewById(R.id.activate_button),
                root.findViewById(R.id.secondary_button),
                root.findViewById(R.id.description),
                root.findViewById(R.id.profile_list_edit_button),
                root.findViewById(R.id.profile_list_edit_confirm_button),
            )
        }
    }
}
