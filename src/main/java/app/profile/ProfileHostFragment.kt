package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.profile.edit.ProfileFormFragment
import com.belmenix.playnow.ui.profile.list.ProfileListFragment
import navigation.Navigator

class ProfileHostFragment : Fragment(), Navigator {

    var profileFormFragment: ProfileFormFragment? = null

    /**
     * Set this before onViewCreated. It is copied into the list fragment there, and later
     * assignments don't reach it.
     */
    var onProfileSelected: (() -> Unit)? = null

    private val profileDelegate = ChildFragmentHost(this)

    /**
     * lazy keeps one list fragment per host instance.
     */
    internal val listFragment by lazy { ProfileListFragment() }

    private val formFragment by lazy { ProfileFormFragment() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Profile host layout
        return inflater.inflate(2131558668, container, false)
    }

    override fun onBackPressed() = profileDelegate.onBackPressed()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listFragment.onRetry = onProfileSelected
        profileDelegate.attachRootFragment(listFragment)
    }

    fun showDialog(dialogFragment: ConfirmDialogFragment) {
        // The child manager ties the dialog to this fragment's lifecycle. No tag is used, so
        // repeated calls stack dialogs.
        dialogFragment.show(childFragmentManager, null)
    }

    companion object

}
