/*
 * Builds the rate-app dialog for a given rate module state. The state selects the title, message
 * and two button labels from string resources; pre-rate, rate and complaint states are handled,
 * and any other state throws. Each button runs its callback and then dismisses the dialog, which
 * is built as not cancelable.
 */
package com.belmenix.playnow.ui.rate

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.belmenix.playnow.model.rateapp.RateFragmentFactory
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import com.play.playnow.R

class PlayNowRateFragmentCreator : RateFragmentFactory {

    override fun createFragment(
        context: Context,
        rateModuleState: RateModuleState,
        positiveCallback: () -> Unit,
        negativeCallback: () -> Unit,
        neutralCallback: (() -> Unit)?
    ): DialogFragment {

        val resources = context.resources

        // Declared without values; Kotlin's definite-assignment check forces every non-throwing
        // branch below to set all four.
        val title: String?
        val message: String?
        val positiveText: String
        val negativeText: String
        // ShowPreRate and ShowComplaint share the yes/no labels and differ only in title and
        // message.
        when (rateModuleState) {
            is RateModuleState.ShowPreRate -> {
                title = resources.getString(R.string.rate_app_pre_rate_title)
                message = resources.getString(R.string.rate_app_pre_rate_message)
                positiveText = resources.getString(R.string.yes)
                negativeText = resources.getString(R.string.no)
            }
            is RateModuleState.ShowRate -> {
                title = resources.getString(R.string.rate_app_rate_title)
                message = resources.getString(R.string.rate_app_rate_message)
                positiveText = resources.getString(R.string.label_rate)
                negativeText = resources.getString(R.string.no_thanks)
            }
            is RateModuleState.ShowComplaint -> {
                title = resources.getString(R.string.rate_app_complaint_title)
                message = resources.getString(R.string.rate_app_complaint_message)
                positiveText = resources.getString(R.string.yes)
                negativeText = resources.getString(R.string.no)
            }
            else -> throw IllegalStateException(
                "$TAG - trying to create rate UI for unsupported rate state: $rateModuleState"
            )
        }

        return PlaybackContinuationDialog.Builder().apply {
            setTitle(title)
            setMessage(message)
            // The callback runs before dismiss, while the dialog is still showing.
            setPositiveButton(positiveText) {
                positiveCallback()
                it.dismiss()
            }
            setNegativeButton(negativeText) {
                negativeCallback()
                it.dismiss()
            }
            // Set up whether or not neutralCallback is null; with null, pressing it only
            // dismisses.
            setNeutralButton {
                neutralCallback?.invoke()
                it.dismiss()
            }
            setCancelable(false)
        }.build()
    }

    companion object {
        /**
         * Prefixes the message of the exception thrown for unsupported states.
         */
        private const val TAG = "n7.PlayNowRateFragmentCreator"
    }
}
