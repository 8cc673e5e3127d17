/*
 * Inflates or binds the TVOD details layout and collects its views, failing early with the
 * resource name of the first missing view. It is not a ViewBinding, so the root is a plain field.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belmenix.playnow.R

/**
 * Views of the TVOD details screen (layout fragment_tvod): collapsing toolbar, poster image,
 * title, omnibus price note, and the header with the voucher label.
 */
class FragmentTvodBinding(
    val root: View,
    val toolbar: View,
    val image: ImageView,
    val title: TextView,
    val omnibusMessage: TextView,
    val headerContainer: View,
    val header: Header,
) {

    class Header(val voucherLabel: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTvodBinding =
            bind(inflater.inflate(R.layout.fragment_tvod, parent, attachToParent))

        @JvmStatic
        fun bind(root: View): FragmentTvodBinding {
            // Returns the view or throws NullPointerException naming the id; for example, a layout
            // without omnibus_message fails with that full resource name.
            fun <T : View> find(id: Int): T = root.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            // Lookups run in argument order, so only the first missing id is reported.
            // voucher_label is searched under root, not under header_container.
            return FragmentTvodBinding(
                root,
                find(R.id.collapsing_toolbar),
                find(R.id.image),
                find(R.id.title),
                find(R.id.omnibus_message),
                find(R.id.header_container),
                Header(find(R.id.voucher_label)),
            )
        }
    }
}
