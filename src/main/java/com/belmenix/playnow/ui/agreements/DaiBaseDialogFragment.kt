/*
 * Base for full-screen dialogs that share AgreementsViewModel. It answers a failed submission with
 * a nested AgreementsDialogFragment whose accept action resubmits the pending statuses. Subclasses
 * call observeLoading with their progress layout once the view exists.
 */
package com.belmenix.playnow.ui.agreements

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.belmenix.playnow.AppLogger
import app.livedata.toMediator
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class DaiBaseDialogFragment : DialogFragment() {

    val viewModel: AgreementsViewModel by viewModel()
    var onDismissCallback: (() -> Unit)? = null

    fun observeLoading(layout: FrameLayout) {
        viewModel.errorLiveData.toMediator()
            .observe(
                viewLifecycleOwner
            ) { throwable ->
                viewModel.isSubmitting = false
                throwable?.let { error ->
                    layout.visibility = View.GONE
                    AppLogger.d(TAG, error.message.toString(), null)
                    // A hidden nested dialog is shown, or skipped if there is no fragment manager;
                    // an open one gets its buttons reset and its spinner hidden.
                    if (!dialogFragment.isVisible) {
                        fragmentManager?.let { dialogFragment.show(it, null) }
                    } else {
                        dialogFragment.setupButtons()
                        dialogFragment.binding!!.layoutProgressCircle.progressCircle.visibility =
                            View.GONE
                    }
                    AppLogger.d(TAG, "Error: ${error.message}", null)

                    // Posting null marks the error as handled, so a later observer does not show
                    // it again.
                    viewModel.errorLiveData.postValue(null)
                }
            }
    }

    /**
     * Built once per fragment, on first use.
     */
    val dialogFragment: AgreementsDialogFragment by lazy {
        AgreementsDialogFragment().apply {
            onAccept = { this@DaiBaseDialogFragment.viewModel.submitPendingStatuses() }
            onDecline = { this@DaiBaseDialogFragment.dialogFragment.dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun dismissDialog() {
        onDismissCallback?.invoke()
        // The callback runs first, even when the nested dialog is not showing.
        if (dialogFragment.isAdded && dialogFragment.isVisible) {
            dialogFragment.dismiss()
        }
    }

    companion object {
        const val TAG = "n7.DaiBaseDialogFragment"
    }
}
