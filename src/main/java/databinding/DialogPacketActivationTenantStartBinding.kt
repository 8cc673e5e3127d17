/*
 * Gathers the views of the START-tenant activation dialog by id in a single inflate call and hands
 * them to the constructor. The fifth cell is wrapped in Section, so the binding keeps only that
 * cell's root view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** Binding of dialog_packet_activation_tenant_start: the START-tenant activation info and its buttons. */
class DialogPacketActivationTenantStartBinding(
    private val rootView: View,
    val icon: ImageView,
    val cellFour: TextView,
    val dateText: TextView,
    val cellThree: TextView,
    val cellOne: TextView,
    val cellTwo: TextView,
    val badge: TextView,
    val timeline: TextView,
    val titleText: TextView,
    val btnOrderACall: Button,
    val cellFive: Section,
    val button: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The confirmation shown once a call has been ordered. */
    class Section(val root: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogPacketActivationTenantStartBinding {
            // Returns the new layout's root, or the parent itself when attaching to a non-null
            // parent, and the lookups below search under that view.
            val root = inflater.inflate(R.layout.dialog_packet_activation_tenant_start, parent, attachToParent)
            // The arguments are positional and several are TextViews, so reordering them still
            // compiles but binds the wrong cells. Every id must resolve because each parameter is
            // non-null.
            return DialogPacketActivationTenantStartBinding(
                root,
                root.findViewById(R.id.icon),
                root.findViewById(R.id.cell_four),
                root.findViewById(R.id.date_text),
                root.findViewById(R.id.cell_three),
                root.findViewById(R.id.cell_one),
                root.findViewById(R.id.cell_two),
                root.findViewById(R.id.badge),
                root.findViewById(R.id.timeline),
                root.findViewById(R.id.title_text),
                root.findViewById(R.id.btn_order_a_call),
                Section(root.findViewById(R.id.cell_five)),
                root.findViewById(R.id.button),
            )
        }
    }
}
