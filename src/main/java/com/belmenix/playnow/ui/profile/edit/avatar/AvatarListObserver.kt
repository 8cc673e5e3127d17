/*
 * Builds the avatar list from the loaded avatars, inserts an avatar-less initial row at the front,
 * and marks as selected the row whose avatar id matches the profile in pendingRefresh. It then
 * hands the list to the adapter and sets the adapter's initial letter. SelectedAvatarApplier later
 * reads the same currentAvatarList and writes the selected row's avatar into the profile.
 */
package com.belmenix.playnow.ui.profile.edit.avatar

import com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto

internal class AvatarListObserver(
    private val fragment: ProfileAvatarListFragment
) : (List<AvatarDto>?) -> Unit {

    override fun invoke(avatarsDto: List<AvatarDto>?) {
        with(fragment) {
            if (avatarsDto != null) {
                // Replaces the fragment's currentAvatarList, which is the list
                // SelectedAvatarApplier searches, so the selected flag must be set on these same
                // item objects.
                currentAvatarList = avatarsDto.map { AvatarItem(it) }.toMutableList()
                // The first item has no avatar and shows the profile's initial instead
                currentAvatarList.add(0, AvatarItem(null))
                // find marks only the first match. A pending profile without an avatar, or a
                // pendingRefresh value that is not a ProfileDto, compares null with null and so
                // selects the initial row.
                currentAvatarList.find { avatarItem ->
                    avatarItem.avatar?.id == (viewModel.pendingRefresh.value as? ProfileDto)?.avatar?.id
                }?.run {
                    selected = true
                }
                adapter.submitList(currentAvatarList)

                // With a missing or empty name, the adapter's initial is left unchanged, and if it
                // was never set the adapter shows "A".
                if ((viewModel.pendingRefresh.value as? ProfileDto)?.name?.isNotEmpty() == true) {
                    adapter.initial =
                        (viewModel.pendingRefresh.value as? ProfileDto)?.name?.first().toString()
                }
            }
        }
    }
}

internal class SelectedAvatarApplier(
    private val fragment: ProfileAvatarListFragment
) : (ProfileDto?) -> ProfileDto? {

    override fun invoke(profile: ProfileDto?): ProfileDto? {
        if (profile != null) {
            // Changes the given profile in place and returns it. If no row is selected, or the
            // initial row is selected, the avatar becomes null.
            profile.avatar = fragment.currentAvatarList.find { it.selected }?.avatar
            return profile
        }
        return null
    }
}
