package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import app.network.ResultCallback
import extensions.runOnActivityUi

class DeactivatePacketDialogClickListener(
    val fragment: DeactivatePacketDialog,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Actions 0, 1 and 2 only dismiss. Any other value sends the deactivation.
        when (action) {
            0 -> fragment.dismiss()

            1 -> fragment.dismiss()

            2 -> fragment.dismiss()

            else -> {
                fragment.binding!!.loader.visibility = View.VISIBLE
                val deactivateViewModel = lazyOf(fragment.deactivateViewModel)
                // Without a digest no request is sent, and the loader shown above stays visible.
                deactivateViewModel.value.packetDigest.value?.let {
                    val viewModel = deactivateViewModel.value
                    // A deletion that went through moves on to the second step (posted to the UI
                    // thread); a refusal hides the loader and goes to the dialog's ErrorReporter.
                    viewModel.payments.deactivatePacket(it.id)
                        .enqueue(
                            ResultCallback<Void>(16) { r -> r.fold({ DeactivatePacketDialogErrorAction(fragment)() }, { e -> fragment.runOnActivityUi { fragment.binding?.loader?.visibility = View.GONE; fragment.findListener()?.onDrabeVoDeactivatePacketFailure(e) } }) }
                        )
                }
            }
        }
    }
}
