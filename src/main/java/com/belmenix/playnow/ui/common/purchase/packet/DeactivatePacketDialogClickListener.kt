package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import util.EnqueueCallback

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
                fragment.binding.loader.visibility = View.VISIBLE
                val deactivateViewModel = fragment.deactivateViewModel
                // Without a digest no request is sent, and the loader shown above stays visible.
                deactivateViewModel.value.packetDigest.value?.let {
                    val viewModel = deactivateViewModel.value
                    viewModel.payments.deactivatePacket(it.id)
                        .enqueue(
                            EnqueueCallback(16, DeactivatePacketDialogErrorAction(fragment), viewModel)
                        )
                }
            }
        }
    }
}
