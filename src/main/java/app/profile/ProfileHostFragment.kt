/*
 * Hosts the profile screens as a child-fragment stack: onViewCreated makes the list fragment the
 * root through ChildFragmentHost, which also handles back presses. onProfileSelected is copied
 * into the list's onRetry only then, so it must be set before the view is created.
 * finishProfileEditMode writes the avatar choice into the shared ProfileSelectionViewModel and
 * goes back; dialogs are shown on the child fragment manager.
 */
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
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.ui.profile.edit.avatar.AvatarItem
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ProfileHostFragment : Fragment(), Navigator {

    var profileFormFragment: ProfileFormFragment? = null

    var onProfileSelected: (() -> Unit)? = null

    private val profileDelegate = ChildFragmentHost(this)

    internal val listFragment by lazy { ProfileListFragment() }

    /**
     * Used only when profileFormFragment has not been set.
     */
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

    /**
     * sharedViewModel scopes this to the host activity, so other fragments there share the
     * instance.
     */
    private val profileViewModel by sharedViewModel<ProfileSelectionViewModel>()

    /**
     * Ends the avatar choice: a chosen [AvatarItem] becomes the edited profile's avatar (an avatar
     * id keeps the current one), and the previous screen comes back.
     */
    fun finishProfileEditMode(avatar: Any?) {
        // The avatar is written only when pendingRefresh currently holds a ProfileDto.
        if (avatar is AvatarItem) (profileViewModel.pendingRefresh.value as? ProfileDto)?.avatar = avatar.avatar
        // An AvatarItem gives its avatar's id, or null without an avatar; any other argument must
        // be a Long or null, or the cast throws.
        profileViewModel.activeProfileId = if (avatar is AvatarItem) avatar.avatar?.id else avatar as Long?
        onBackPressed()
    }

    fun showDeleteConfirmation() = (profileFormFragment ?: formFragment).showDeleteDialog()

    fun showDialog(dialogFragment: ConfirmDialogFragment) {
        dialogFragment.show(childFragmentManager, null)
    }

    companion object

}
