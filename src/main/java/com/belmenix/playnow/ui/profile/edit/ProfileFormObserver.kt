/*
 * Three observers, each a function type, that keep ProfileFormFragment in step with incoming data,
 * and each runs its body inside with(fragment) so the fragment's viewModel, binding and dialog
 * helpers resolve directly. SubscriberProfilesObserver copies the avatar ids and names of the
 * subscriber's profiles into the view model. ProfileDetailsObserver fills the avatar header and
 * the form fields from one profile. ProfileFormObserver reads a failed request's error body, picks
 * a reset dialog, a limit dialog, a log line or the delete dialog, and then clears the view
 * model's activeProfile.
 */
package com.belmenix.playnow.ui.profile.edit

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.view.isVisible
import coil.Coil
import coil.request.ImageRequest
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import defaults.PLACEHOLDER_AVATAR_ID
import app.util2.CommonUtils.dpToPx

class SubscriberProfilesObserver(
    private val fragment: ProfileFormFragment
) : (Subscriber?) -> Unit {

    /**
     * A null subscriber or a null profile list leaves both view-model lists as they were.
     * Otherwise each list gets one entry per profile in the same order, so index i of both lists
     * refers to the same profile, and a profile without an avatar adds a null id.
     */
    override fun invoke(subscriber: Subscriber?) {
        with(fragment) {
            val profiles = subscriber?.profiles
            if (profiles != null) {
                viewModel.usedAvatarIds = profiles.map { it.avatar?.id }
                viewModel.profileNames = profiles.map { it.name }
            }
        }
    }
}

class ProfileDetailsObserver(
    private val fragment: ProfileFormFragment
) : (ProfileDto?) -> Unit {

    override fun invoke(profileDto: ProfileDto?) {
        with(fragment) {
            val profile = profileDto!!
            val avatar = profile.avatar
            // Exactly one of avatarImage, avatarLetter and profileImage is made visible: an avatar
            // takes priority, then a non-empty name, then the generic profile image.
            if (avatar != null) {
                binding.profileImage.isVisible = false
                binding.avatarLetter.isVisible = false
                binding.avatarImage.isVisible = true
                val avatarLayoutParams =
                    binding.avatarImage.layoutParams as ViewGroup.MarginLayoutParams
                // The 12f value goes through dpToPx only when the avatar id differs from
                // PLACEHOLDER_AVATAR_ID; the placeholder gets a margin of 0 on all four sides.
                val margin =
                    if (avatar.id != PLACEHOLDER_AVATAR_ID) dpToPx(
                        requireContext().resources,
                        12f
                    ).toInt() else 0
                avatarLayoutParams.setMargins(margin, margin, margin, margin)
                // Assigning layoutParams back makes the view pick up the changed margins, which
                // changing the object alone would not request.
                binding.avatarImage.layoutParams = avatarLayoutParams
                val avatarImage = binding.avatarImage
                val imageLoader = Coil.imageLoader(avatarImage.context)
                val avatarImageRequest = ImageRequest.Builder(avatarImage.context)
                    .data(avatar.url)
                    .target(avatarImage)
                    .listener(AvatarImageListener(0))
                    .build()
                // enqueue loads the image asynchronously, so it appears after invoke has returned.
                imageLoader.enqueue(avatarImageRequest)
            } else if (profile.name.isNotEmpty()) {
                binding.profileImage.isVisible = false
                binding.avatarLetter.isVisible = true
                binding.avatarImage.isVisible = false
                // Shows the first character of the name, so "Sam" gives "S"; the isNotEmpty check
                // above keeps first() from running on an empty name.
                binding.avatarLetter.text = profile.name.first().toString()
                val color = profile.color
                // Without a color, the letter keeps whatever text color it already had.
                if (color != null) {
                    binding.avatarLetter.setTextColor(Color.parseColor(color.hex))
                }
            } else {
                binding.profileImage.isVisible = true
                binding.avatarLetter.isVisible = false
                binding.avatarImage.isVisible = false
            }
            binding.profileName.text = profile.name
            // The watcher is detached so that filling in the stored name is not treated as user input
            binding.formFields.nameInput.removeTextChangedListener(nameWatcher)
            binding.formFields.nameInput.setText(profile.name)
            // Places the cursor after the last character, for example at index 3 for "Sam".
            binding.formFields.nameInput.setSelection(profile.name.length)
            binding.formFields.nameInput.addTextChangedListener(nameWatcher)
            // Comparing with true treats a null flag as switched off, for this switch and the
            // next.
            binding.formFields.defaultProfileSwitch.isChecked = profile.defaultProfile == true
            binding.formFields.kidsProfileSwitch.isChecked = profile.forKids == true
        }
    }
}

class ProfileFormObserver(
    private val fragment: ProfileFormFragment
) : (Throwable?) -> Unit {

    override fun invoke(error: Throwable?) {
        with(fragment) {
            // A null error does nothing at all, and it does not clear activeProfile either.
            if (error != null) {
                val bodyBytes = (error as RetrofitException).errorBody
                val bodyString = bodyBytes?.let { String(it) }
                // The body is read as text and checked against each resource string in turn, and
                // the first string it contains picks the branch. A body that contains both the
                // invalid-PIN string and a limit string shows only the reset dialog.
                if (bodyString != null && bodyString.contains(getString(R.string.invalid_pin))) {
                    showResetDialog()
                } else if (bodyString != null && bodyString.contains(getString(R.string.too_many_profiles_exception))) {
                    // apply sets these fields on the fragment's dialogConfig and returns that same
                    // object, so each limit branch overwrites what an earlier dialog left there.
                    // Dismissing the dialog goes back through the host callback.
                    val dialog = dialogConfig.apply {
                        title = requireContext().getString(R.string.too_many_profiles_title)
                        description = requireContext().getString(R.string.too_many_profiles_description)
                        message = requireContext().getString(R.string.profile_limit_message)
                        hasConfirm = false
                        onDismissed = { findHostCallback()?.onBackPressed() }
                    }
                    findHostCallback()?.showDialog(dialog)
                } else if (bodyString != null && bodyString.contains(getString(R.string.too_many_kids_profiles_exception))) {
                    val dialog = dialogConfig.apply {
                        title = requireContext().getString(R.string.too_many_kids_profiles_title)
                        description = requireContext().getString(R.string.too_many_kids_profiles_description)
                        message = requireContext().getString(R.string.profile_limit_message)
                        hasConfirm = false
                        onDismissed = { findHostCallback()?.onBackPressed() }
                    }
                    findHostCallback()?.showDialog(dialog)
                } else if (bodyString != null && bodyString.contains(getString(R.string.too_many_guests_profiles_exception))) {
                    val dialog = dialogConfig.apply {
                        title = requireContext().getString(R.string.too_many_guests_profiles_title)
                        description = requireContext().getString(R.string.too_many_guests_profiles_description)
                        message = requireContext().getString(R.string.profile_limit_message)
                        hasConfirm = false
                        onDismissed = { findHostCallback()?.onBackPressed() }
                    }
                    findHostCallback()?.showDialog(dialog)
                } else if (bodyString != null && bodyString.contains(getString(R.string.account_locked))) {
                    // This case only logs the body and shows no dialog.
                    AppLogger.d("n7.ProfileFormF", "$bodyString error captured", null)
                } else {
                    // A missing body, or one that contains none of the strings, ends up here.
                    showDeleteDialog()
                }
                // Runs after every branch, for any non-null error.
                viewModel.activeProfile.value = null
            }
        }
    }
}
