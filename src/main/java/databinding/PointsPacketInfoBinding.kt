/*
 * Inflates fragment_drabe_vo_points_packet_info and exposes its panel and text views as typed
 * fields; getRoot returns the view inflate produced.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of fragment_drabe_vo_points_packet_info: the points packet's e-mail step. */
class PointsPacketInfoBinding(
    private val rootView: View,
    val panel: View,
    val footer: TextView,
    val contentTag: TextView,
    val summaryText: TextView,
    val textTwo: TextView,
    val textThree: TextView,
    val recycler: TextView,
    val textOne: TextView,
    val textFour: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Makes inflate callable from Java as a static method on the class itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PointsPacketInfoBinding {
            val root = inflater.inflate(R.layout.fragment_drabe_vo_points_packet_info, parent, attachToParent)
            // Each argument's view type comes from its constructor parameter, so text_two to
            // text_four and recycler are all read as TextView; the ids must stay in the parameter
            // order.
            return PointsPacketInfoBinding(
                root,
                root.findViewById(R.id.panel),
                root.findViewById(R.id.footer),
                root.findViewById(R.id.content_tag),
                root.findViewById(R.id.summary_text),
                root.findViewById(R.id.text_two),
                root.findViewById(R.id.text_three),
                root.findViewById(R.id.recycler),
                root.findViewById(R.id.text_one),
                root.findViewById(R.id.text_four),
            )
        }
    }
}
