package com.belmenix.playnow.ui.profile.edit.avatar

import android.view.View
import app.livedata.updateValue
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto

/**
 * Closes the avatar list; with [saveSelection] the selected avatar is first stored in the edited profile.
 */
internal class AvatarListClickListener(
    private val fragment: ProfileAvatarListFragment,
    private val saveSelection: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        with(fragment) {
            if (saveSelection) {
                // The selection is applied before going back, so the profile already holds it when
                // the previous screen shows.
                viewModel.pendingRefresh.updateValue { SelectedAvatarApplier(this)(it as? ProfileDto) }
            }
            findHostCallback()?.onBackPressed()
        }
    }
}
