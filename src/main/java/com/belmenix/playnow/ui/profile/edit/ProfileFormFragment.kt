/*
 * Shows a form for creating or editing a viewer profile, with a name field, an avatar, a kids
 * switch and a row that either sets the default profile or resets the main one, and sends the
 * choices to a shared view model. The caller sets isEditingExisting, isMainProfile and
 * mainProfileName before the view is created, because onViewCreated reads them once to pick
 * titles, button texts and which rows appear. Switch changes are written into the view model's
 * formState, while saving, resetting and deleting are calls on the view model. The form pops
 * itself off the back stack when pendingRefresh turns true. Both confirm dialogs share one
 * ConfirmDialogFragment and are shown through the nearest ProfileHostFragment ancestor.
 */
package com.belmenix.playnow.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import analytics.ScreenMeasurable
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import databinding.ProfileFormBinding
import app.tv.ui.LoaderIndicatorController
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.profile.*
import app.profile.ConfirmDialogFragment
import app.profile.ProfileHostFragment
import app.profile.ProfileSelectionViewModel
import app.multi.MiscUtils
import app.datasource2.ScreenFactory
import util.replace
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.ui.player.PlayerValueMapper

class ProfileFormFragment : Fragment(), ScreenMeasurable {

    companion object

    /**
     * Koin's sharedViewModel scopes this to the activity, so the host screens and this form see
     * the same profile state.
     */
    val viewModel: ProfileSelectionViewModel by sharedViewModel()

    private var _binding: ProfileFormBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws a NullPointerException.
     */
    internal val binding get() = _binding!!
    /**
     * The reset and delete dialogs use this one instance, and each show overwrites its texts and
     * callback, so the dialog prepared last decides what confirming does.
     */
    internal val dialogConfig = ConfirmDialogFragment()
    /**
     * This fills the reset summary text on non-main profiles, so it must be set before
     * onViewCreated runs.
     */
    var mainProfileName: String = ""
    /**
     * It is set when a save starts and cleared by the next subscriber update, which also brings
     * back the content view.
     */
    private var saveInProgress: Boolean = false
    /**
     * Both flags are read only in onViewCreated, so changing them later does not rebuild the shown
     * view.
     */
    var isMainProfile: Boolean = false
    var isEditingExisting: Boolean = false
    /** A new profile is one not edited. */
    var isNewProfile: Boolean
        get() = !isEditingExisting
        set(value) { isEditingExisting = !value }
    /**
     * It is assigned in onViewCreated, and saveProfile reads it, so a save before the view exists
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var profileNameInput: EditText
    /** Writes the typed name into the edited profile (ProfileFieldTextWatcher kind 0). */
    internal val nameWatcher = ProfileFieldTextWatcher(this, 0)
    private lateinit var progressController: LoaderIndicatorController

    // Leaves the form screen.
    private val callback: () -> Unit = {
        parentFragmentManager.popBackStack()
    }

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ProfileFormBinding.inflate(inflater, container, false).run {
        // The binding is kept so that onDestroyView can drop it and release the view hierarchy.
        _binding = this
        root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        profileNameInput = binding.content.inputField
        progressController = LoaderIndicatorController(binding.actions.progressCircle, null, null)
        // The form starts in its content state, so it is usable before any save starts.
        progressController.showContent()
        // For example, editing an existing profile shows the edit-profile title, and creating a
        // new one shows the edit title string.
        binding.titleText.text = when (isEditingExisting) {
            true -> context?.getString(R.string.profiles_edit_profile)
            false -> context?.getString(R.string.profiles_edit_title)
        }
        binding.avatarCircle.visibility = if (isEditingExisting) View.VISIBLE else View.GONE
        // The avatar opens the avatar grid (ScreenFactory kind 2) over the form; the chosen one comes back to the form.
        listOf(binding.avatarCircle, binding.avatarImage).forEach { it.setOnClickListener { findHostCallback()?.childFragmentManager?.replace(ScreenFactory(2).invoke() as Fragment, R.id.content_frame) } }
        binding.cardRoot.setOnClickListener {
            callback()
        }

        Glide.with(binding.button)
            .load(R.drawable.ic_arrow_back_black_24)
            .centerInside()
            .into(binding.button)
        // Only non-main profiles get the default switch; for the main profile the same row offers
        // a reset instead.
        binding.content.formProfileDefaultSwitch.visibility = if (!isMainProfile) View.VISIBLE else View.GONE
        if (!isMainProfile) {
            binding.content.container.setOnClickListener {
                // A row tap toggles the switch only while it is enabled, so a kids profile, which
                // disables it, cannot become the default through the row.
                if (binding.content.formProfileDefaultSwitch.isEnabled) binding.content.formProfileDefaultSwitch.toggle()
            }
            binding.content.summaryText.text = context?.getString(R.string.profiles_reset_title, mainProfileName)
            binding.content.formProfileDefaultIcon.visibility = View.GONE
            binding.content.formProfileForKids.visibility = View.VISIBLE
            binding.content.secondDivider.visibility = View.VISIBLE
        } else {
            binding.content.container.setOnClickListener {
                showResetDialog()
            }
            binding.content.summaryText.text = context?.getString(R.string.profiles_delete_description)
            binding.content.formProfileDefaultIcon.visibility = View.VISIBLE
            binding.content.formProfileForKids.visibility = View.GONE
            binding.content.secondDivider.visibility = View.GONE
        }
        binding.content.formProfileForKids.setOnClickListener {
            binding.content.formProfileForKidsSwitch.toggle()
        }

        viewModel.subscriberLiveData.observe(viewLifecycleOwner) {
            // The observer reacts only after a save, and other subscriber updates leave the view
            // alone.
            if (saveInProgress) {
                saveInProgress = false
                progressController.showContent()
            }
        }

        viewModel.pendingRefresh.observe(viewLifecycleOwner) { pending ->
            if (pending == true) {
                progressController.showContent()
                callback()
            }
        }

        binding.deleteProfile.setOnClickListener {
            showDeleteDialog()
        }

        // The delete button is shown only when editing an existing profile that is not the main one.
        binding.deleteProfile.isGone = !isEditingExisting || isMainProfile
        // The view named divider is the save or create button, and its text below depends on the
        // mode.
        binding.divider.setOnClickListener { saveProfile() }
        binding.divider.text = if (isEditingExisting) {
            context?.getString(R.string.profiles_save_changes_button_text)
        } else {
            context?.getString(R.string.profiles_create_button_text)
        }
        binding.hintText.setOnClickListener { callback() }
        binding.hintText.text = context?.getString(R.string.profiles_cancel_button_text)
        viewModel.activeProfile.observe(viewLifecycleOwner) {
            progressController.showContent()
        }
        // A kids profile cannot be made the default, so checking the kids switch turns the default
        // switch off and disables it; the edited profile's kids flag follows the switch (PlayerValueMapper kind 22 flips it).
        binding.content.formProfileForKidsSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.content.formProfileDefaultSwitch.isEnabled = !isChecked
            if (isChecked) binding.content.formProfileDefaultSwitch.isChecked = false
            // A flip is sent only when the switch differs from the stored flag, so setting the
            // switch to match the profile sends nothing; without this check, such a change would
            // invert the flag. If formState is not a ProfileDto, the flag counts as false.
            if (isChecked != ((viewModel.formState.value as? ProfileDto)?.forKids == true)) MiscUtils.executeAsync(viewModel.formState, PlayerValueMapper(22))
        }
        // The edited profile's default flag follows the default switch (PlayerValueMapper kind 23 flips it).
        binding.content.formProfileDefaultSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != ((viewModel.formState.value as? ProfileDto)?.defaultProfile == true)) MiscUtils.executeAsync(viewModel.formState, PlayerValueMapper(23))
        }
        // An edited profile's form shows what the profile holds (its avatar, name and switches).
        if (isEditingExisting) (viewModel.editedProfile.value as? ProfileDto)?.let(ProfileDetailsObserver(this))
    }

    /**
     * The method walks up the parent chain and takes the first ProfileHostFragment. It returns
     * null when there is none, and then avatar clicks and dialogs do nothing.
     */
    internal fun findHostCallback(): ProfileHostFragment? =
        MiscUtils.parentSequence(this)
            .mapNotNull { it as? ProfileHostFragment }
            .firstOrNull()

    private fun saveProfile() {
        MiscUtils.runForFragment(this) {
            // The flag is set before the call, so the subscriber update that follows is taken as
            // the answer to this save.
            saveInProgress = true
            // Surrounding spaces are stripped from the name, so "  Ann " is saved as "Ann".
            viewModel.saveProfile(profileNameInput.text.toString().trim())
        }
    }

    /**
     * Only the main profile's row opens this dialog, because its click listener is attached only
     * in that branch.
     */
    internal fun showResetDialog() {
        val context = requireContext()
        val title = context.getString(R.string.profiles_reset_profile_dialog_title_text)
        dialogConfig.setTitle(title)
        dialogConfig.setDescription(context.getString(R.string.profiles_reset_profile_dialog_description_text))
        dialogConfig.setMessage(context.getString(R.string.profiles_reset_profile_dialog_message_text))
        dialogConfig.customPositiveTextVisible = false
        dialogConfig.confirmText = context.getString(R.string.profiles_reset_profile_dialog_button_text)
        // The view model reset is handed to the dialog as its callback and is not run here.
        dialogConfig.callback = { viewModel.resetProfile() }
        findHostCallback()?.showDialog(dialogConfig)
    }

    internal fun showDeleteDialog() {
        val context = requireContext()
        val title = context.getString(R.string.profiles_delete_profile_dialog_title_text)
        dialogConfig.setTitle(title)
        dialogConfig.setDescription(context.getString(R.string.profiles_delete_profile_dialog_description_text))
        dialogConfig.setMessage(context.getString(R.string.profiles_reset_profile_dialog_message_text))
        dialogConfig.customPositiveTextVisible = false
        dialogConfig.confirmText = context.getString(R.string.profiles_delete_profile_dialog_button_text)
        // As with reset, the delete call is stored as the dialog's callback instead of being run
        // at once.
        dialogConfig.callback = { viewModel.deleteProfile() }
        findHostCallback()?.showDialog(dialogConfig)
    }
}
