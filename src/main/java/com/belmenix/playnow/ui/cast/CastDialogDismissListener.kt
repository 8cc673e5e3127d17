package com.belmenix.playnow.ui.cast

import android.view.View

class CastDialogDismissListener(
    val dialog: CastControllerCustomDialog,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Kind 0 only dismisses; other kinds also call b(true) when a remote client
                // exists.
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
                dialog.dialogViewModel.castManager.remoteMediaClient?.b(true)
            }
        }
    }
}
