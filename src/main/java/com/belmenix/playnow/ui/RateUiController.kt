/*
 * Builds and shows a non-cancelable confirm dialog for the rate-app flow inside a fragment.
 * showRateUi picks the title, message and button texts from string resources by RateModuleState
 * subtype. It wires the dialog's positive, negative and cancel callbacks to RateManager actions,
 * shows the dialog on the fragment's child manager and keeps it in rateDialog. The controller
 * reports the fragment's view lifecycle as its own, so observers tied to it stop when the view is
 * destroyed.
 */
package com.belmenix.playnow.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import com.belmenix.playnow.model.rateapp.data.RateModuleState.ShowComplaint
import com.belmenix.playnow.model.rateapp.data.RateModuleState.ShowPreRate
import com.belmenix.playnow.model.rateapp.data.RateModuleState.ShowRate
import app.rate.RateManager
import app.dialog.sheet.ConfirmDialogFragment
import sheet.RateAppDialogCreator

class RateUiController(fragment: Fragment) : LifecycleOwner {

    /**
     * Reads viewLifecycleOwner on every access, so use it only while the fragment has a view;
     * Fragment throws when there is none.
     */
    override val lifecycle: Lifecycle get() = fragment.viewLifecycleOwner.lifecycle
    val fragment: Fragment = fragment
    /**
     * Holds the last dialog shown by showRateUi. Nothing here clears it, so it can still point at
     * a dialog that has been closed.
     */
    var rateDialog: ConfirmDialogFragment? = null


    fun showRateUi(
        rateUiCreator: RateAppDialogCreator,
        rateUiEventsHandler: RateManager,
        rateState: RateModuleState
    ) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        val context = fragment.requireContext()
        // Bound references capture this RateManager instance now, and the dialog callbacks later
        // invoke that same instance.
        val positiveAction = rateUiEventsHandler::onUserPositiveAction
        val negativeAction = rateUiEventsHandler::onUserNegativeAction
        val neutralAction = rateUiEventsHandler::onUserNeutralAction

        val resources = context.resources
        val title: String
        val message: String
        val positiveBtnMessage: String
        val negativeBtnMessage: String

        AppLogger.d("app.PlayNowRateFragmentCreator", "RATE MODULE STATE: $rateState", null)
        // The four vals are definitely assigned because every supported branch fills all of them
        // and the else branch throws.
        when (rateState) {
            is ShowPreRate -> {
                title = resources.getString(R.string.pre_rate_dialog_title)
                message = resources.getString(R.string.pre_rate_dialog_message)
                positiveBtnMessage = resources.getString(R.string.pre_rate_dialog_positive_btn_msg)
                negativeBtnMessage = resources.getString(R.string.pre_rate_dialog_negative_btn_msg)
            }
            is ShowRate -> {
                title = resources.getString(R.string.rate_dialog_title)
                message = resources.getString(R.string.rate_dialog_message)
                positiveBtnMessage = resources.getString(R.string.rate_dialog_positive_btn_msg)
                negativeBtnMessage = resources.getString(R.string.rate_dialog_negative_btn_msg)
            }
            is ShowComplaint -> {
                title = resources.getString(R.string.post_rate_dialog_title)
                message = resources.getString(R.string.post_rate_dialog_message)
                positiveBtnMessage = resources.getString(R.string.post_rate_dialog_positive_btn_msg)
                negativeBtnMessage = resources.getString(R.string.post_rate_dialog_negative_btn_msg)
            }
            else -> {
                // Any other state fails fast before a dialog is created, so an unsupported state
                // never shows a half-filled dialog.
                throw IllegalStateException("app.PlayNowRateFragmentCreator - trying to create rate UI for unsupported rate state: $rateState")
            }
        }

        AppLogger.d("app.PlayNowRateFragmentCreator", "BottomSheetAlertDialogFragment.Builder()", null)
        val dialog = ConfirmDialogFragment()
        dialog.title = title
        dialog.message = message
        // Cancel is routed to the neutral action, separate from the positive and negative buttons.
        dialog.cancelCallback = { neutralAction.invoke() }
        dialog.positiveText = positiveBtnMessage
        dialog.positiveCallback = { positiveAction.invoke() }
        dialog.negativeText = negativeBtnMessage
        dialog.negativeCallback = { negativeAction.invoke() }
        // Set before show so back press and taps outside do not dismiss it, and the user has to
        // choose a button.
        dialog.isCancelable = false
        // Calling showRateUi again shows another dialog under the same "rateUi" tag and replaces
        // the rateDialog reference.
        dialog.show(fragment.childFragmentManager, "rateUi")
        rateDialog = dialog
    }

}
