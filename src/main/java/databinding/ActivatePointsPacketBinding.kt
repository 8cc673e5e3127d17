/*
 * Holds the views of the points packet activation layout, which inflate looks up by id once so a
 * fragment can reach them as fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of fragment_drabe_vo_activate_points_packet: the points packet's activation step. */
class ActivatePointsPacketBinding(
    private val rootView: View,
    val packetContent: View,
    val titleText: TextView,
    val expirationText: TextView,
    val agreementText: TextView,
    val accept: View,
    val activateButton: View,
    val loadingIndicatorContent: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivatePointsPacketBinding {
            // Returns the new layout's root, or the parent itself when attaching to a non-null
            // parent.
            val root = inflater.inflate(R.layout.fragment_drabe_vo_activate_points_packet, parent, attachToParent)
            // The arguments are positional, and every id must resolve, since each parameter is a
            // non-null view.
            return ActivatePointsPacketBinding(
                root,
                root.findViewById(R.id.packet_content),
                root.findViewById(R.id.title_text),
                root.findViewById(R.id.expiration_text),
                root.findViewById(R.id.agreement_text),
                root.findViewById(R.id.accept),
                root.findViewById(R.id.activate_button),
                root.findViewById(R.id.loading_indicator_content),
            )
        }
    }
}
