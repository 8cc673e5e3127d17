/*
 * Shows the update prompt in one of two forms chosen by isAskUpdate, reusing a shared confirmation
 * layout: the ask form has store, later and close buttons, the force form only a store button.
 * Dismissing the force form finishes the host activity. The later button stores the current
 * instant in the view model's askDateStorage, which spaces out later asks. The binding lives
 * between onCreateView and onDestroyView, and the window size is set on each resume from the
 * tablet flag and the form.
 */
package com.belmenix.playnow.ui.update

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.tv.ui.BaseDialogFragment
import coil.network.d_2
import com.belmenix.playnow.R
import app.binding.ConfirmationBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.threeten.bp.Instant
import utils.openPlayMarket

class UpdateAppDialogFragment : BaseDialogFragment() {

    private val viewModel: UpdateAppViewModel by sharedViewModel()

    internal var isAskUpdate: Boolean by d_2(14)
    private var _binding: ConfirmationBinding? = null
    /**
     * Throws outside the view lifecycle, since _binding is null before creation and after
     * destruction.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // In the force form any dismissal, a cancel included, finishes the activity, so it does
        // not stay open behind the prompt.
        if (!isAskUpdate) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val askUpdate = isAskUpdate
        binding.messageText.text = getString(if (askUpdate) R.string.ask_update_message else R.string.force_update_message)

        binding.forceUpdateButton.isVisible = !askUpdate
        binding.googlePlayMarketButton.isVisible = askUpdate
        binding.updateAppLaterButton.isVisible = askUpdate
        binding.closeButton.isVisible = askUpdate
        // The shared layout's action button, title, description, icon and info text belong to other dialogs; this one has none.
        listOf(binding.actionButton, binding.title, binding.description, binding.icon, binding.infoText).forEach { it.isVisible = false }

        // Outside touches would otherwise dismiss the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        with(binding) {
            googlePlayMarketButton.setOnClickListener {
                requireContext().openPlayMarket()
            }
            updateAppLaterButton.setOnClickListener {
                // Recording now makes the view model wait DAYS_BETWEEN_ASKS days before asking
                // again; the close button skips this.
                viewModel.askDateStorage.saveData(Instant.now())
                dismiss()
            }
            closeButton.setOnClickListener {
                dismiss()
            }
            forceUpdateButton.setOnClickListener {
                requireContext().openPlayMarket()
            }
        }
    }

    @Suppress("WhenWithOnlyElse")
    override fun onFragmentResumed() {
        val width = if (resources.getBoolean(R.bool.isTablet)) {
            resources.getDimensionPixelSize(R.dimen.confirmation_width_tvp)
        } else {
            resources.getDimensionPixelSize(R.dimen.confirmation_width_tabp)
        }
        // Height depends on both the form and the tablet flag; width depends only on the flag.
        val height = if (isAskUpdate) {
            when {
                resources.getBoolean(R.bool.isTablet) -> resources.getDimensionPixelSize(R.dimen.confirmation_height_tabp)
                else -> resources.getDimensionPixelSize(R.dimen.confirmation_height_mobp)
            }
        } else {
            when {
                resources.getBoolean(R.bool.isTablet) -> resources.getDimensionPixelSize(R.dimen.confirmation_height_tabl)
                else -> resources.getDimensionPixelSize(R.dimen.confirmation_height_mobl)
            }
        }

        dialog?.window?.setLayout(width, height)
    }

    companion object
}
