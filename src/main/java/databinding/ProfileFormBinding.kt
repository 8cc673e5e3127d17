/*
 * Inflates fragment_profile_form and splits its views in two. The screen's own controls sit on
 * ProfileFormBinding, while the form's input field, rows and switches are bundled into
 * ProfileFormContentBinding so they can be passed around as one value. The progress frame is
 * wrapped in a FrameBinding. Every view is looked up once, inside inflate, and is then read
 * through the fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import app.binding.FrameBinding
import com.belmenix.playnow.R

/** The profile form's fields: name, default-profile switch (or the reset row) and the kids switch. */
class ProfileFormContentBinding(
    val inputField: EditText,
    val container: View,
    val summaryText: TextView,
    val formProfileDefaultSwitch: SwitchCompat,
    val formProfileDefaultIcon: View,
    val secondDivider: View,
    val formProfileForKids: View,
    val formProfileForKidsSwitch: SwitchCompat,
)

/** Binding of fragment_profile_form: the profile add/edit screen. */
class ProfileFormBinding(
    private val rootView: View,
    val cardRoot: View,
    val button: ImageView,
    val titleText: TextView,
    val avatarCircle: View,
    val content: ProfileFormContentBinding,
    val actions: FrameBinding,
    val deleteProfile: View,
    val divider: TextView,
    val hintText: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ProfileFormBinding {
            val root = inflater.inflate(R.layout.fragment_profile_form, parent, attachToParent)
            // Looked up once before the constructor call because the same FrameLayout goes in as
            // both of FrameBinding's first two arguments.
            val progress = root.findViewById<FrameLayout>(R.id.profile_form_progress)
            // Arguments go in constructor order, and the field names do not follow the ids:
            // cardRoot takes profile_form_back, button takes profile_form_back_icon, divider takes
            // profile_form_save and hintText takes profile_form_cancel. Check the ids, not the
            // names, when changing the layout.
            return ProfileFormBinding(
                root,
                root.findViewById(R.id.profile_form_back),
                root.findViewById(R.id.profile_form_back_icon),
                root.findViewById(R.id.profile_form_title),
                root.findViewById(R.id.profile_form_avatar),
                ProfileFormContentBinding(
                    root.findViewById(R.id.profile_form_name),
                    root.findViewById(R.id.profile_form_default_row),
                    root.findViewById(R.id.profile_form_default_summary),
                    root.findViewById(R.id.profile_form_default_switch),
                    root.findViewById(R.id.profile_form_default_icon),
                    root.findViewById(R.id.profile_form_second_divider),
                    root.findViewById(R.id.profile_form_for_kids),
                    root.findViewById(R.id.profile_form_for_kids_switch),
                ),
                FrameBinding(progress, progress, 1),
                root.findViewById(R.id.profile_form_delete),
                root.findViewById(R.id.profile_form_save),
                root.findViewById(R.id.profile_form_cancel),
            )
        }
    }
}
