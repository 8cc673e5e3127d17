/*
 * Handles the profile screen's asynchronous results and UI events inside the fragment, with the
 * action index fixed at construction choosing both the branch and the type p1 is cast to. A
 * profile switch runs in two steps. First, action 2 remembers the active profile, requests the new
 * one and sets isLoading. Then a later action 0 with the reloaded subscriber clears isLoading and
 * either retries, when the active id did not change, or clears cached lives and restarts the app.
 * Action 3 opens the edit form for a profile, and the last branch applies edit mode to the header
 * and adapter.
 */
package com.belmenix.playnow.ui.profile.list

import android.view.View

import navigation.ancestorFragments
import app.profile.ProfileHostFragment
import restart.execute
import util.replace

import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.profile.edit.ProfileFormFragment
import com.belmenix.playnow.utils.RestartAppAction

class ProfileListCallback(
    private val fragment: ProfileListFragment,
    private val action: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        with<ProfileListFragment, Unit>(fragment) {
            when (action) {
                0 -> {
                    val response = p1 as Subscriber?
                    if (response != null) {
                        val profiles = arrayListOf<ProfileDto>().apply {
                            // Profiles are ordered by id, and the id-0 add tile is appended only
                            // while fewer than five profiles exist, so three profiles give four
                            // tiles and five give five.
                            addAll(response.profiles.orEmpty().sortedWith(ProfileComparator(0)))
                            // Placeholder entry shown as the "add profile" tile
                            if (this.size < 5) {
                                add(ProfileDto(
                                    id = 0L,
                                    name = "",
                                    defaultProfile = false
                                ))
                            }
                        }
                        // A full rebind after the diff is applied is needed because tile margins
                        // depend on position and item count, and unchanged items would not
                        // otherwise be rebound.
                        adapter.submitList(profiles) {
                            adapter.notifyDataSetChanged()
                        }
                        findHostCallback().setProfileSelected()
                        if (isLoading) {
                            isLoading = false
                            // profile holds the active profile captured in action 2 before the
                            // switch.
                            if (response.activeProfileId == profile?.id) {
                                onRetry?.invoke()
                            } else {
                                viewModel.allLivesDataSource.clear()
                                val context = requireContext()
                                val activity = requireActivity()
                                val message = getString(R.string.failure_error_message)
                                var reloadLogo = false
                                with(viewModel) {
                                    // The logo reload flag is set only for a kids profile on a
                                    // DEFAULT or MINI tenant while the counter is below 3, and
                                    // each such restart adds one to the counter.
                                    if (findActiveProfile()?.forKids == true) {
                                        val logoReloadCount = profileAvatarLogoReloadCount.get() ?: 0
                                        if (logoReloadCount < 3) {
                                            val subscriberTenant = subscriberContextDataSource.dataFlow.value?.tenant
                                            if (subscriberTenant == "DEFAULT" || subscriberTenant == "MINI") {
                                                profileAvatarLogoReloadCount.set((profileAvatarLogoReloadCount.get() ?: 0) + 1)
                                                reloadLogo = true
                                            }
                                        }
                                    }
                                }
                                execute(RestartAppAction(message, context, reloadLogo, activity))
                            }
                        }
                    }
                }
                1 -> {
                    val response = p1 as Throwable
                    findHostCallback().showError(response)
                }
                2 -> {
                    val response = p1 as ProfileDto
                    // Captured before setActiveProfile so that the later subscriber result can
                    // tell whether the active id changed.
                    profile = viewModel.findActiveProfile()
                    findHostCallback().showProgress()
                    with(viewModel) {
                        subscriberManager.setActiveProfile(response)
                        profileDataSource.reload()
                        contentDataSource.reload()
                    }
                    isLoading = true
                }
                3 -> {
                    val response = p1 as ProfileDto
                    editMode.value = false
                    viewModel.pendingRefresh.value = response
                    viewModel.profileName = response.name
                    viewModel.activeProfileId = response.avatar?.id
                    val mainProfileFragment = ancestorFragments().filterIsInstance<ProfileHostFragment>().firstOrNull()
                    mainProfileFragment?.let { parent ->

                        val isMain = response.defaultProfile ?: false
                        // A null subscriber or profile list yields an empty name, but a list with
                        // no default profile makes first throw NoSuchElementException.
                        val mainProfile = (viewModel.subscriberLiveData.value as Subscriber?)?.profiles?.first { it.defaultProfile == true }?.name ?: ""

                        ProfileFormFragment().apply {
                            isNewProfile = false
                            isMainProfile = isMain
                            mainProfileName = mainProfile
                            // The host keeps a reference to the form it shows in its content
                            // frame.
                            parent.profileFormFragment = this
                            parent.childFragmentManager.replace(this, R.id.content_frame)
                        }
                    }
                }
                else -> {
                    // True enters edit mode, showing the remove description and the confirm button
                    // and hiding the edit button. The full notify rebinds the tiles so their
                    // remove masks follow.
                    val response = p1 as Boolean
                    binding!!.description.text = context?.getString(if (response) R.string.profile_list_remove_description else R.string.profile_list_subtitle)
                    binding!!.profileListEditButton.visibility = if (response) View.GONE else View.VISIBLE
                    binding!!.profileListEditConfirmButton.visibility = if (response) View.VISIBLE else View.GONE
                    adapter.editMode = response
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
